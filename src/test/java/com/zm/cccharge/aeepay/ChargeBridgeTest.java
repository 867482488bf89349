/*
 * Checks AEECharge, the bridge from the game to the TV SDK and the pay channels: login results, TV
 * events and input requests arrive in GameNative.received as entries of type, status and text.
 * AppStart supplies the activity and the idle and until helpers that run posted work. Before each
 * test the singleton is fetched and NativeHelper.sent is cleared. Private fields are read by
 * reflection, and Billing's private static answer is set the same way to choose each pay outcome.
 */
package com.zm.cccharge.aeepay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;

import com.evletix.sdk.EvletixSDKTest;
import com.evletix.sdk.PaymentDialog;
import com.evletix.sdk.standin.Billing;
import com.game.snake.dwb.AppStart;
import com.game.snake.server.GameServer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorletec.tv.sdk.callback.CallBackListener;
import com.lorletec.tv.sdk.core.NativeHelper;
import com.lorletec.tv.sdk.core.RuYouSDK;
import com.lorletec.tv.sdk.core.RuYouSDKTest;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.view.QrView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.natives.GameNative;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChargeBridgeTest extends AppStart {
	private AEECharge charge;

	@Before
	public void start() throws Exception {
		charge = AEECharge.GetInstance(null);
		NativeHelper.sent.clear();
	}

	private Object field(String name) throws Exception {
		Field field = AEECharge.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(charge);
	}

	private static void billingAnswer(int code) throws Exception {
		Field answer = Billing.class.getDeclaredField("answer");
		answer.setAccessible(true);
		// Passing a null target works because answer is static; Billing hands this code to every
		// later pay until it is set again.
		answer.setInt(null, code);
	}

	@Test
	public void startLogsTheTvUserInAndPairs() throws Exception {
		SDKManager.Account account = SDKManager.get().getContacts().getCurrentAccount();
		String login = account.accessToken + "|" + account.uuid + "|玩家" + account.uuid;
		// atStart holds what the game received during start-up; the first entry is a login of type
		// 0 with status "1" and token|uuid|玩家uuid.
		assertArrayEquals(new Object[] { 0, "1", login }, AppStart.atStart.get(0));
		assertEquals(true, field("mbInitSucc"));
		assertEquals("snake_mz_key", field("mAppKey"));
		// A blank key leaves mAppKey as it was, while the channel is still replaced.
		charge.setAppKeyChannel("", "other");
		assertEquals("snake_mz_key", field("mAppKey"));
		assertEquals("other", field("mChannelID"));
		Bitmap qr = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "dwb_qr.png").getPath());
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels);
		// The pairing QR written to dwb_qr.png is decoded back with ZXing and must match
		// QrView.pairingText.
		assertEquals(QrView.pairingText(), new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
		assertEquals("snake_dwb_key|" + account.uuid, QrView.pairingText());
	}

	@Test
	public void tvEventsReachTheGameOnlyWithAHandler() {
		AEECharge.Logout();
		// An input_result message is forwarded as type 1 with "inputID|text"; any other type goes
		// through as type 2 carrying the whole JSON.
		RuYouSDK.onNativeData("{\"type\":\"input_result\",\"data\":{\"inputID\":\"7\",\"text\":\"Bo\"}}");
		RuYouSDK.onNativeData("{\"type\":\"chat\"}");
		AppStart.idle();
		assertArrayEquals(new Object[] { 0, "-1", "注销成功" }, GameNative.received.get(0));
		assertArrayEquals(new Object[] { 1, "1", "7|Bo" }, GameNative.received.get(1));
		assertArrayEquals(new Object[] { 2, "1", "{\"type\":\"chat\"}" }, GameNative.received.get(2));
		// With no handler, the next logout reaches nothing, so the count stays at three.
		charge.setMessageHandler(null);
		AEECharge.Logout();
		AppStart.idle();
		assertEquals(3, GameNative.received.size());
	}

	@Test
	public void loginAfterLogoutLogsTheTvUserInAgain() throws Exception {
		AEECharge.Logout();
		AEECharge.Login();
		// The test waits until both the logout and the new login have arrived.
		AppStart.until(() -> GameNative.received.size() == 2);
		SDKManager.Account account = SDKManager.get().getContacts().getCurrentAccount();
		assertArrayEquals(new Object[] { 0, "-1", "注销成功" }, GameNative.received.get(0));
		assertArrayEquals(new Object[] { 0, "1", account.accessToken + "|" + account.uuid + "|玩家" + account.uuid }, GameNative.received.get(1));
	}

	@Test
	public void loginWhoseAccountCannotBeReadTellsTheGame() throws Exception {
		String uid = SDKManager.get().getContacts().getCurrentAccount().uuid;
		((CallBackListener) field("callbackListener")).onLogin("stale", uid);
		AppStart.until(() -> !GameNative.received.isEmpty());
		assertArrayEquals(new Object[] { 0, "-1", "token无效" }, GameNative.received.get(0));
	}

	@Test
	public void payMakesTheTvOrderAndBothPaysAnswerTheHandler() throws Exception {
		List<String> results = new ArrayList<String>();
		Bundle bundle = new Bundle();
		bundle.putInt("money", 6);
		bundle.putInt("feeid", 3);
		bundle.putInt("userid", 7);
		bundle.putString("orderid", "G9");
		bundle.putString("desc", "金币");
		RuYouSDKTest.resetPayClock();
		charge.pay(bundle, (code, msg) -> results.add(code + " " + msg));
		// The game's order id is kept base64-encoded, without line wrapping, in mPayExpand.
		assertEquals(Base64.encodeToString("G9".getBytes(), Base64.NO_WRAP), field("mPayExpand"));
		AppStart.until(() -> GameServer.requests.stream().anyMatch(r -> r.contains("tradeOrder") && r.contains("cpOrderId=G9")));
		String order = GameServer.requests.stream().filter(r -> r.contains("cpOrderId=G9")).findFirst().get();
		// Each fragment must appear in the tradeOrder request; the subject is the URL-encoded
		// desc, and custom carries the order id.
		for (String part : new String[] { "subject=%E9%87%91%E5%B8%81", "amount=100", "subjectNum=1", "subjectPrice=100", "custom=G9",
				"notifyUrl=http%3A%2F%2Fnotify.example%3A8989%2Fimorder%2Fchannel%2Fsnake" }) {
			assertTrue(part, order.contains(part));
		}
		AppStart.until(() -> !results.isEmpty());
		// The TV pay ends with a cancel toast and gives the first result, before the channel loop
		// starts.
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		// Each way is {channel, Billing answer}, with 0 choosing the Alipay type and 1 the WeChat
		// type. The four runs give the last four results: 0 is success, -2 is cancel and -5 is
		// reported as -1 failure. The WeChat run fails as not installed whatever the answer.
		int[][] ways = { { 0, 0 }, { 0, -2 }, { 0, -5 }, { 1, -1 } };
		try {
			for (int[] way : ways) {
				billingAnswer(way[1]);
				charge.StartPay(6, "G9", "金币x60");
				AppStart.idle();
				int type = way[0] == 0 ? PaymentDialog.Paytype.ALIPAYTPE.getType() : PaymentDialog.Paytype.WXINPAYTPE.getType();
				EvletixSDKTest.choose(ShadowDialog.getLatestDialog(), type);
			}
		} finally {
			// Resetting in finally gives later tests the default unpaid answer even if an assert
			// fails inside the loop.
			billingAnswer(Billing.UNPAID);
		}
		assertEquals(List.of("-1 支付失败", "0 支付成功", "-2 支付取消", "-1 支付失败", "-1 未安装微信"), results);
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
		assertTrue(Billing.requests.contains("alipay G9 6"));
		int notified = GameServer.payResults.size();
		RuYouSDKTest.resetPayClock();
		// With a null callback, the server still gets a pay result, but results keeps its five
		// entries.
		charge.pay(bundle, null);
		AppStart.until(() -> GameServer.payResults.size() > notified);
		assertEquals(5, results.size());
	}

	@Test
	public void inputRequestsAndDataReachTheLink() throws Exception {
		AEECharge.sendRequestInput("7", "Bo", 1, 12, 2);
		AEECharge.sendPostData("hello");
		// NativeHelper.sent keeps each outgoing message as JSON text in order, so the input
		// request comes first with its fields under data.
		JSONObject input = new JSONObject(NativeHelper.sent.get(0)).getJSONObject("data");
		assertEquals("7", input.getString("inputID"));
		assertTrue(input.getBoolean("multiLine"));
		assertEquals("hello", new JSONObject(NativeHelper.sent.get(1)).getJSONObject("data").getString("data"));
	}
}
