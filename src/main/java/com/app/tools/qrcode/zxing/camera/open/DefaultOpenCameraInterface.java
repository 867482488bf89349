/*
 * Opens the default camera through the android.hardware.Camera API.
 */
package com.app.tools.qrcode.zxing.camera.open;

import android.hardware.Camera;

public final class DefaultOpenCameraInterface implements OpenCameraInterface {

  @Override
  public Camera open() {
    return Camera.open();
  }

}
