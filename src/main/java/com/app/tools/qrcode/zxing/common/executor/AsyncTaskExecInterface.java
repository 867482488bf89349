/*
 * Declares a way to run an AsyncTask with typed varargs parameters.
 */
package com.app.tools.qrcode.zxing.common.executor;

import android.os.AsyncTask;

public interface AsyncTaskExecInterface {

  <T> void execute(AsyncTask<T, ?, ?> task, T... args);

}
