/*
 * Runs a camera preview on a SurfaceView and tries to read a QR code from every preview frame.
 * onCreate registers the activity as the surface's callback. surfaceCreated opens the camera,
 * binds it to the surface and subscribes to frames. onPreviewFrame decodes each frame and finishes
 * at the first success, and onPause stops and releases the camera.
 */
package com.app.tools.qrcode.zxing.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.app.tools.qrcode.zxing.camera.open.DefaultOpenCameraInterface;
import com.app.tools.qrcode.zxing.utils.MResource;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * The scan screen: shows the back camera's preview and finishes with the first QR code's text in
 * the "result" extra.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "activity_capture"));
		SurfaceView preview = (SurfaceView) findViewById(MResource.getIdByName(this, "id", "preview_view"));
		preview.getHolder().addCallback(this);
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The frame callback is cleared before stopPreview and release, so no further frame is
			// handed to onPreviewFrame for this camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// Setting the field to null lets surfaceCreated open a fresh camera when the surface
			// comes back after a pause.
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		if (camera == null) {
			camera = new DefaultOpenCameraInterface().open();
		}
		// If no camera could be opened, the screen shows no preview and nothing is scanned.
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			// A failed binding is only logged, and the preview is started anyway.
			Log.d("aee", "preview:" + e);
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera frameCamera) {
		// The crop covers the whole frame (left 0, top 0, full width and height) without
		// mirroring, and only the luminance plane of the YUV data is read.
		Camera.Size size = frameCamera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			// A fresh reader is built for each frame. HybridBinarizer turns the luminance into
			// black and white before QR detection runs.
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			Intent intent = new Intent();
			intent.putExtra("result", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		} catch (ReaderException e) {
			// no code in this frame: keep scanning
		}
	}

	@Override
	public void onBackPressed() {
		// Back reports a cancel with no intent, so the caller sees RESULT_CANCELED and no "result"
		// extra.
		setResult(RESULT_CANCELED);
		finish();
	}
}
