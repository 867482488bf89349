/*
 * Logs error messages under the tag "DWB".
 */
package com.lorletec.tv.sdk.util;

import android.util.Log;

public class DWBLOG {
    private static final String TAG = "DWB";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
