/*
 * Exercises AppToolsUtils inside the launched app under Robolectric. The scan flow starts
 * MipcaActivityCapture for a result, feeds fake camera frames to its preview callback, and hands
 * the result back to the launching activity, so that the decoded text reaches GameNative.received.
 * Other tests check that a cancelled scan or a cleared context sends nothing, and that the
 * location, GPS, vibration and locale queries follow what the shadows report.
 */
package com.app.tools.qrcode.zxing.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.app.tools.AppToolsUtils;
import com.game.snake.dwb.AppStart;
import com.game.snake.dwb.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.cocos2dx.natives.GameNative;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;

public class AppToolsTest extends AppStart {

	/** Opens the scan screen as startZxing does and shows its preview. */
	private MipcaActivityCapture openScanner(ShadowActivity.IntentForResult[] request) {
		AppToolsUtils.startZxing();
		AppStart.idle();
		// Robolectric records the started intent instead of launching it; the intent is kept in
		// request so the result can later be routed back to this same request.
		request[0] = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MipcaActivityCapture.class.getName(), request[0].intent.getComponent().getClassName());
		ActivityController<MipcaActivityCapture> controller = Robolectric.buildActivity(MipcaActivityCapture.class, request[0].intent).setup();
		MipcaActivityCapture capture = controller.get();
		SurfaceView preview = capture.findViewById(R.id.preview_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// The fake surface holder does not call its callbacks on its own, so surfaceCreated is
		// sent by hand; after that the camera must be previewing.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		assertTrue(shadowOf(capture.camera).isPreviewing());
		return capture;
	}

	private static byte[] frame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Sizes a YUV 4:2:0 preview buffer as width*height luminance bytes plus half as many again
		// for chroma; 640x480, for example, gives 460800 bytes.
		byte[] data = new byte[size.width * size.height * 3 / 2];
		// A frame of all 255 bytes is plain white with nothing to decode; with text, only the
		// luminance plane is overwritten, with 0 for each set QR module.
		Arrays.fill(data, (byte) 255);
		if (text != null) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
			for (int y = 0; y < size.height; y++) {
				for (int x = 0; x < size.width; x++) {
					data[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
				}
			}
		}
		return data;
	}

	@Test
	public void scannedCodeReachesTheGame() throws Exception {
		ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
		MipcaActivityCapture capture = openScanner(request);
		// A blank frame must leave the scanner open; only the frame that carries a code may finish
		// it.
		shadowOf(capture.camera).invokePreviewCallback(frame(capture.camera, null));
		assertFalse(capture.isFinishing());
		shadowOf(capture.camera).invokePreviewCallback(frame(capture.camera, "snake-room-42"));
		assertTrue(capture.isFinishing());
		// Delivers the scanner's result code and intent to the launching activity by hand, as the
		// system would once the scanner closes.
		shadowOf(activity).receiveResult(request[0].intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		AppStart.idle();
		assertEquals(1, GameNative.received.size());
		assertArrayEquals(new Object[] { 1, "0", "snake-room-42" }, GameNative.received.get(0));
	}

	@Test
	public void cancelledScanSendsNothing() throws Exception {
		ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
		MipcaActivityCapture capture = openScanner(request);
		// A back press must finish the scanner with RESULT_CANCELED, and delivering that result
		// must leave GameNative.received empty.
		capture.onBackPressed();
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
		shadowOf(activity).receiveResult(request[0].intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		AppStart.idle();
		assertTrue(GameNative.received.isEmpty());
	}

	@Test
	public void startZxingBeforeInitDoesNothing() throws Exception {
		// Sets the private static ctx to null by reflection, so startZxing runs as if not yet
		// initialised and must start no activity.
		Field ctx = AppToolsUtils.class.getDeclaredField("ctx");
		ctx.setAccessible(true);
		ctx.set(null, null);
		AppToolsUtils.startZxing();
		AppStart.idle();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void locationAnswersTheLastFix() {
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// Before any fix the string is empty; after a fix it is the latitude and longitude joined
		// by "|", so 31.5 and 121.25 give "31.5|121.25", whichever provider sent the fix.
		assertEquals("", AppToolsUtils.getLocationByGPS());
		shadowOf(manager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 31.5, 121.25));
		assertEquals("31.5|121.25", AppToolsUtils.getLocationByGPS());
		shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 22.25, 114.0));
		assertEquals("22.25|114.0", AppToolsUtils.getLocationByGPS());
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		assertEquals(1, AppToolsUtils.getGPSEnabled());
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertEquals(0, AppToolsUtils.getGPSEnabled());
	}

	private static Location fix(String provider, double latitude, double longitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	@Test
	public void vibratorOpensOnceAndCancels() {
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		AppToolsUtils.vibratorOpen();
		assertTrue(shadowOf(vibrator).isVibrating());
		// The pattern waits 100 ms and then vibrates for 1000 ms, and a repeat of -1 means it
		// plays only once.
		assertArrayEquals(new long[] { 100, 1000 }, shadowOf(vibrator).getPattern());
		assertEquals(-1, shadowOf(vibrator).getRepeat());
		AppToolsUtils.vibratorCancel();
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void phoneLocaleFollowsTheConfiguration() {
		// The locale is the language and region of the current qualifiers joined by an underscore,
		// so en-rUS gives en_US.
		RuntimeEnvironment.setQualifiers("en-rUS");
		assertEquals("en_US", AppToolsUtils.getPhoneLocale());
		RuntimeEnvironment.setQualifiers("fr-rFR");
		assertEquals("fr_FR", AppToolsUtils.getPhoneLocale());
	}
}
