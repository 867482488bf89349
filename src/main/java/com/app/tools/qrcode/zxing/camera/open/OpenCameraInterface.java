/*
 * Declares one method that returns an opened android.hardware.Camera instance.
 */
package com.app.tools.qrcode.zxing.camera.open;

import android.hardware.Camera;

public interface OpenCameraInterface {

  Camera open();

}
