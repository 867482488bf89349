/*
 * Checks ZCocos2dxHelper, SystemTools and ShotScreenByGL10 against Robolectric shadows of the
 * connectivity, telephony, Wi-Fi, package-manager and activity services. Each test sets a shadow
 * state, then reads what the helper answers. Unset or refused values come back as empty strings
 * rather than null. AppStart supplies the activity and an idle helper for work posted to the main
 * looper.
 */
package com.zm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.evletix.utils.SystemTools;
import com.game.snake.dwb.AppStart;
import com.zm.tencentlogin.ShotScreenByGL10;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.robolectric.shadows.ShadowWifiInfo;

public class DeviceHelpersTest extends AppStart {

	@Test
	public void networkFollowsTheActiveNetwork() {
		assertTrue(ZCocos2dxHelper.is_NetWork_Available());
		// Clearing the active network info makes the helper report no network.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(ZCocos2dxHelper.is_NetWork_Available());
	}

	@Test
	public void telephonyIdsWhenSetEmptyWhenUnsetOrRefused() {
		assertEquals("", ZCocos2dxHelper.getImsi());
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860001");
		shadowOf(tm).setSubscriberId("460002");
		shadowOf(tm).setSimSerialNumber("898603");
		assertEquals("860001", ZCocos2dxHelper.getImei());
		assertEquals("460002", ZCocos2dxHelper.getImsi());
		assertEquals("898603", ZCocos2dxHelper.getIccid());
		// Without the phone-state permission, IMEI and ICCID come back as empty strings.
		shadowOf(tm).setReadPhoneStatePermission(false);
		assertEquals("", ZCocos2dxHelper.getImei());
		assertEquals("", ZCocos2dxHelper.getIccid());
	}

	@Test
	public void macAddressOnlyWhileWifiIsOn() {
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
		shadowOf(wifi.getConnectionInfo()).setMacAddress("02:11:22:33:44:55");
		assertEquals("02:11:22:33:44:55", ZCocos2dxHelper.getMacAddress());
		// With Wi-Fi off, the MAC reads as empty even though the connection info still holds it.
		wifi.setWifiEnabled(false);
		assertEquals("", ZCocos2dxHelper.getMacAddress());
	}

	@Test
	public void channelAndVersionsComeFromTheResources() {
		assertEquals("snake_channel", ZCocos2dxHelper.getChannel());
		assertEquals("snake_other", ZCocos2dxHelper.getOtherChannel());
		assertEquals("1.0", ZCocos2dxHelper.getApkVersion());
		assertEquals("snake_mz_key", ZCocos2dxHelper.getApkKey());
	}

	@Test
	public void installApkStartsTheInstallerOnlyForAnExistingFile() throws Exception {
		// A path to a file that does not exist starts no activity.
		ZCocos2dxHelper.installApk(new File(activity.getCacheDir(), "missing.apk").getPath());
		assertNull(shadowOf(activity).getNextStartedActivity());
		File apk = new File(activity.getCacheDir(), "update.apk");
		apk.createNewFile();
		ZCocos2dxHelper.installApk(apk.getPath());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		// The installer intent is ACTION_VIEW with the package-archive MIME type and the file's
		// own path as its data.
		assertEquals(apk.getPath(), intent.getData().getPath());
	}

	@Test
	public void storagePathsAreMadeUnderThePackage() {
		String root = Environment.getExternalStorageDirectory().getPath();
		assertEquals(root, ZCocos2dxHelper.getSDCardPath());
		File dir = new File(ZCocos2dxHelper.getSDpath());
		assertTrue(dir.isDirectory());
		// getSDpath creates a folder named after the package under external storage, and returns
		// its path.
		assertEquals(new File(root, "com.game.snake.dwb").getAbsolutePath(), dir.getAbsolutePath());
	}

	@Test
	public void deleteFolderEmptiesFilesButKeepsAccountDat() throws Exception {
		File files = activity.getFilesDir();
		File nested = new File(files, "a/b");
		nested.mkdirs();
		new File(nested, "save.bin").createNewFile();
		new File(files, "top.txt").createNewFile();
		new File(files, "account.dat").createNewFile();
		// Everything under files is removed, nested folders included, except account.dat; files
		// itself stays.
		ZCocos2dxHelper.DeleteFolder();
		assertTrue(files.isDirectory());
		assertFalse(new File(files, "a").exists());
		assertFalse(new File(files, "top.txt").exists());
		assertTrue(new File(files, "account.dat").exists());
	}

	@Test
	public void clipboardReadFromTheGameAnswersThePreviousRead() throws Exception {
		SystemTools.CopyToClipboard("first");
		AppStart.idle();
		// A read from off the main thread returns what the previous read fetched: the first read
		// gives an empty string, and after another idle the next read gives first.
		assertEquals("", fromGameThread());
		AppStart.idle();
		assertEquals("first", fromGameThread());
	}

	private static String fromGameThread() throws Exception {
		String[] read = new String[1];
		// The read runs on its own thread to play the game thread, and join waits for it before
		// the value is returned.
		Thread game = new Thread(() -> read[0] = SystemTools.GetFromClipboard());
		game.start();
		game.join();
		return read[0];
	}

	@Test
	public void openWxAppStartsWeChatOnlyWhenInstalled() {
		SystemTools.openWxApp();
		AppStart.idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mm");
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.tencent.mm";
		info.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
		// Once a launcher activity is registered for com.tencent.mm, the package manager resolves
		// it, so the second call starts it.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launcher, info);
		SystemTools.openWxApp();
		AppStart.idle();
		assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void glShotTurnsRowsRightWayUp() {
		// In this GL10 proxy, glReadPixels fills the buffer so every colour byte of buffer row r
		// is r + 1 and every alpha byte is 255; all other calls return null.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> {
			if (method.getName().equals("glReadPixels")) {
				int width = (Integer) args[2];
				ByteBuffer buffer = (ByteBuffer) args[6];
				for (int i = 0; i < buffer.capacity(); i++) {
					buffer.put(i, (byte) (i % 4 == 3 ? 255 : 1 + i / (width * 4)));
				}
			}
			return null;
		});
		ShotScreenByGL10.setGl(gl);
		Bitmap standard = ShotScreenByGL10.getShotScreenBitmap();
		// Until a size is set, the shot is 150 by 150.
		assertEquals(150, standard.getWidth());
		assertEquals(150, standard.getHeight());
		ShotScreenByGL10.setWidth(2);
		ShotScreenByGL10.setHeight(3);
		Bitmap shot = ShotScreenByGL10.getShotScreenBitmap();
		assertEquals(2, shot.getWidth());
		assertEquals(3, shot.getHeight());
		for (int y = 0; y < 3; y++) {
			// Buffer rows are turned upside down: buffer row 0 (red 1) lands at y = 2, and buffer
			// row 2 (red 3) at y = 0, hence 3 - y.
			assertEquals(3 - y, Color.red(shot.getPixel(1, y)));
		}
	}
}
