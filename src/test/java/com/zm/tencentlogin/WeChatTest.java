/*
 * Exercises WxSdk's WeChat login and sharing against WXApiStandIn, which records each request in
 * sent. Answers are played back by launching WXEntryActivity with an intent that carries the error
 * code and, for logins, the auth code and state. Before each test the static instance is dropped
 * and AEELogin is set up again with the activity, so each test starts with a fresh WxSdk. Login
 * codes reach the game as GameNative.received entries, while shares are checked through their
 * requests and toasts.
 */
package com.zm.tencentlogin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.game.snake.dwb.AppStart;
import com.game.snake.zmcompany.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXApiStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.natives.GameNative;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WeChatTest extends AppStart {

	@Before
	public void start() throws Exception {
		WxSdk.mInstance = null;
		AEELogin.loginInit(activity);
		WXApiStandIn.sent.clear();
	}

	/** WeChat answering: it starts WXEntryActivity with its answer. */
	private static WXEntryActivity answer(int errCode, String code, String state) {
		// Auth code and state are added only for login answers; a share answer carries just the
		// error code.
		Intent intent = new Intent().putExtra(WXApiStandIn.EXTRA_ERR_CODE, errCode);
		if (code != null) {
			intent.putExtra(WXApiStandIn.EXTRA_AUTH_CODE, code).putExtra(WXApiStandIn.EXTRA_AUTH_STATE, state);
		}
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
		// Idling lets anything the activity posted run before the caller asserts.
		AppStart.idle();
		return entry;
	}

	private static SendMessageToWX.Req lastShare() {
		// This takes the latest request and casts it to a share, so it throws ClassCastException
		// if the last request was an auth request.
		return (SendMessageToWX.Req) WXApiStandIn.sent.get(WXApiStandIn.sent.size() - 1);
	}

	@Test
	public void loginCodeReachesTheGame() {
		WxSdk.TencentLogin(ILogin.LOGIN_TYPE_WX);
		SendAuth.Req req = (SendAuth.Req) WXApiStandIn.sent.get(0);
		assertEquals("snsapi_userinfo", req.scope);
		// Answers must carry this state back; an answer with any other state is dropped, as
		// otherStateErrorOrQQLoginSendNothing checks.
		assertEquals("evletix_login", req.state);
		WXEntryActivity entry = answer(0, "c0de", "evletix_login");
		assertTrue(entry.isFinishing());
		assertEquals(1, GameNative.received.size());
		// The game receives the auth code prefixed with wx_, as a type 0 entry with status "1".
		assertArrayEquals(new Object[] { 0, "1", "wx_c0de" }, GameNative.received.get(0));
	}

	@Test
	public void loginAfterAnsweredShareReachesTheGame() {
		WxSdk.WxShareText("join me");
		answer(0, null, null);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		WxSdk.TencentLogin(ILogin.LOGIN_TYPE_WX);
		answer(0, "c1", "evletix_login");
		// Only the share showed a toast; the login answer that follows must not show another.
		assertEquals(1, ShadowToast.shownToastCount());
		assertArrayEquals(new Object[] { 0, "1", "wx_c1" }, GameNative.received.get(0));
	}

	/** The engine's GL thread, which runs what it is handed after the main looper has moved on. */
	public static class LaterGLThread extends Cocos2dxActivity {
		/**
		 * Runnables handed to runOnGLThread are held here until the test runs them by hand.
		 */
		final List<Runnable> queued = new ArrayList<Runnable>();

		@Override
		public void runOnGLThread(Runnable runnable) {
			queued.add(runnable);
		}
	}

	@Test
	public void twoLoginsHandledBeforeTheGLThreadRunsBothReachTheGame() {
		LaterGLThread gl = Robolectric.buildActivity(LaterGLThread.class).get();
		AEELogin.loginInit(gl);
		// Both callbacks are queued before either runs, yet each must keep its own code, so the
		// game gets wx_a and then wx_b.
		WxSdk.getInsance().WxLoingCallback("wx_a");
		WxSdk.getInsance().WxLoingCallback("wx_b");
		AppStart.idle();
		gl.queued.forEach(Runnable::run);
		assertEquals(2, GameNative.received.size());
		assertArrayEquals(new Object[] { 0, "1", "wx_a" }, GameNative.received.get(0));
		assertArrayEquals(new Object[] { 0, "1", "wx_b" }, GameNative.received.get(1));
	}

	@Test
	public void otherStateErrorOrQQLoginSendNothing() {
		// A QQ login type sends no WeChat request at all.
		WxSdk.TencentLogin(ILogin.LOGIN_TYPE_QQ);
		assertTrue(WXApiStandIn.sent.isEmpty());
		answer(0, "c0de", "other_state");
		// Error code -4 is ignored even with the right state.
		answer(-4, "c0de", "evletix_login");
		assertTrue(GameNative.received.isEmpty());
	}

	@Test
	public void imageShareGoesToTheTimelineAndShowsTheToast() throws Exception {
		File shot = new File(activity.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		WxSdk.WxShare("title", "content", shot.getPath());
		SendMessageToWX.Req req = lastShare();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("title", req.message.title);
		String path = ((WXImageObject) req.message.mediaObject).imagePath;
		// The image is copied under /sdcard/snake_screenshot with its name kept and its full width
		// of 40, while the thumbnail comes out 150 wide.
		assertEquals("/sdcard/snake_screenshot/shot.png", path);
		assertEquals(40, BitmapFactory.decodeFile(path).getWidth());
		assertEquals(150, BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length).getWidth());
		answer(0, null, null);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(GameNative.received.isEmpty());
	}

	@Test
	public void textShareGoesToASession() {
		WxSdk.WxShareText("");
		// Empty text sends nothing.
		assertTrue(WXApiStandIn.sent.isEmpty());
		WxSdk.WxShareText("join me");
		SendMessageToWX.Req req = lastShare();
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("join me", ((WXTextObject) req.message.mediaObject).text);
	}

	@Test
	public void urlShareLoadsTheIconAndPicksTheScene() throws Exception {
		// Empty title, description and icon URL fall back to default title and description
		// strings, each with a trailing space, and a thumbnail is still attached. The last
		// argument chooses the scene: 0 a chat session, 1 the timeline.
		WxSdk.WxShareUrlMuta("", "http://game.example/play", "", "", 0);
		AppStart.until(() -> !WXApiStandIn.sent.isEmpty());
		SendMessageToWX.Req req = lastShare();
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("http://game.example/play", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals("WebPage Title ", req.message.title);
		assertEquals("WebPage Description ", req.message.description);
		assertNotNull(req.message.thumbData);
		WxSdk.WxShareUrlMuta("Snake", "http://game.example/play", "Come", "http://icons.example:4001/res/wxappicon.png", 1);
		AppStart.until(() -> WXApiStandIn.sent.size() == 2);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, lastShare().scene);
		assertEquals("Snake", lastShare().message.title);
	}

	@Test
	public void screenShareSendsTheWindow() {
		WxSdk.getInsance().shareAEEScreen("score", "mine");
		SendMessageToWX.Req req = lastShare();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		byte[] image = ((WXImageObject) req.message.mediaObject).imageData;
		Bitmap window = BitmapFactory.decodeByteArray(image, 0, image.length);
		// The shared image is the window's decor view, captured at its width.
		assertEquals(activity.getWindow().getDecorView().getWidth(), window.getWidth());
		answer(0, null, null);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}
}
