/*
 * Tests EvletixSDK's init, payment dialog and credit exchange inside the launched app.
 * Billing.requests collects one string per billing request, made of the way, the order id and the
 * amount, and answers collects the codes given to the payment listener. The helpers find, choose
 * and clickText walk a dialog's view tree to read its texts or press an entry. start clears the
 * request list and initialises the SDK again before every test.
 */
package com.evletix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evletix.sdk.standin.Billing;
import com.game.snake.dwb.AppStart;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EvletixSDKTest extends AppStart {
	private final List<Integer> answers = new ArrayList<Integer>();
	/**
	 * Records only the result code of each payment callback, in arrival order, so whole sequences
	 * can be compared.
	 */
	private final SDKCallbackListener<OrderInfo> listener = (code, data) -> answers.add(code);

	@Before
	public void start() throws Exception {
		Billing.requests.clear();
		// Passes an empty callback because initSDK rejects null with
		// CallbackListenerNullException, as tested below.
		EvletixSDK.defaultSDK().initSDK(activity, true, new SDKParam(), (code, text) -> { });
	}

	static PaymentInfo payment(String orderId, String amount, String uid) {
		PaymentInfo info = new PaymentInfo();
		info.setAmount(amount);
		info.setPayTip("金币x60");
		info.setAppid("6002");
		info.setUid(uid);
		info.setFeeid("3");
		info.setChannel("snake_channel");
		info.setOrderid(orderId);
		return info;
	}

	/**
	 * Walks depth-first and returns the first view of the requested type, checking a view before
	 * its children, while appending every visited TextView's text to texts, including those
	 * visited after a match.
	 */
	static <T extends View> T find(View view, Class<T> type, List<String> texts) {
		T found = type.isInstance(view) ? type.cast(view) : null;
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T inChild = find(((ViewGroup) view).getChildAt(i), type, texts);
			found = found == null ? inChild : found;
		}
		return found;
	}

	/** Picks a way to pay in the dialog that shows now. */
	public static void choose(Dialog dialog, int position) {
		ListView ways = find(dialog.getWindow().getDecorView(), ListView.class, new ArrayList<String>());
		// Clicks by position with a null view, so the dialog's item listener relies on the
		// position alone; idling lets the dialog react before the caller checks it.
		ways.performItemClick(null, position, position);
		AppStart.idle();
	}

	@Test
	public void initAnswersByTheNetwork() {
		List<String> inits = new ArrayList<String>();
		EvletixSDK.defaultSDK().initSDK(activity, true, new SDKParam(), (code, text) -> inits.add(code + text));
		// With no active network, init reports -20000 instead of 10000, and the test joins each
		// code directly to its text.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		EvletixSDK.defaultSDK().initSDK(activity, true, new SDKParam(), (code, text) -> inits.add(code + text));
		assertEquals(List.of("10000初始化成功", "-20000网络连接失败"), inits);
		try {
			// A null callback must throw CallbackListenerNullException; fail() catches the case
			// where nothing is thrown.
			EvletixSDK.defaultSDK().initSDK(activity, true, new SDKParam(), null);
			fail();
		} catch (CallbackListenerNullException expected) {
		}
	}

	@Test
	public void payDialogShowsAndEachWayPays() {
		EvletixSDK.defaultSDK().doPayment(activity, payment("G1", "6", "7"), listener);
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<String> texts = new ArrayList<String>();
		find(dialog.getWindow().getDecorView(), ListView.class, texts);
		// The dialog shows the payTip text and the amount followed by 元, so an amount of "6" reads
		// "6元".
		assertTrue(texts.contains("金币x60"));
		assertTrue(texts.contains("6元"));
		// The list position used is the Paytype's getType value, so the row order must match those
		// numbers.
		choose(dialog, PaymentDialog.Paytype.ALIPAYTPE.getType());
		assertFalse(dialog.isShowing());
		EvletixSDK.defaultSDK().doPayment(activity, payment("G1", "6", "7"), listener);
		choose(ShadowDialog.getLatestDialog(), PaymentDialog.Paytype.WXINPAYTPE.getType());
		EvletixSDK.defaultSDK().doPayment(activity, payment("G1", "6", "7"), listener);
		choose(ShadowDialog.getLatestDialog(), PaymentDialog.Paytype.WEPAYTPE.getType());
		// Only the ALIPAYTPE and WEPAYTPE choices reach Billing, and they answer -1; the
		// WXINPAYTPE choice records nothing there and answers -1000.
		assertEquals(List.of("alipay G1 6", "wepay G1 6"), Billing.requests);
		assertEquals(List.of(-1, -1000, -1), answers);
		// payCancel adds -2 as the fourth answer.
		EvletixSDK.defaultSDK().payCancel();
		assertEquals(-2, (int) answers.get(3));
		EvletixSDK.defaultSDK().doPayment(activity, payment("G1", "6", "7"), listener);
		dialog = ShadowDialog.getLatestDialog();
		clickText(dialog, "关闭");
		assertFalse(dialog.isShowing());
	}

	static void clickText(Dialog dialog, String text) {
		ArrayList<View> views = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText matches substrings regardless of case, so the exact-text filter picks
		// the intended view; get() throws if nothing matches.
		views.stream().filter(view -> ((TextView) view).getText().toString().equals(text)).findFirst().get().performClick();
		AppStart.idle();
	}

	@Test
	public void orderIdComesFromTheOrderServer() throws Exception {
		// A null order id makes the SDK ask the order server first, with a progress dialog showing
		// until the payment dialog replaces it.
		EvletixSDK.defaultSDK().doPayment(activity, payment(null, "6", "7"), listener);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		AppStart.until(() -> ShadowDialog.getLatestDialog() != progress);
		assertFalse(progress.isShowing());
		choose(ShadowDialog.getLatestDialog(), PaymentDialog.Paytype.ALIPAYTPE.getType());
		assertTrue(Billing.requests.get(0).matches("alipay ORD\\d+ 6"));
		// An amount of 0 makes the order request fail, and the failure is reported only by a
		// toast.
		EvletixSDK.defaultSDK().doPayment(activity, payment(null, "0", "7"), listener);
		AppStart.until(() -> "请求订单号失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void creditExchangeTakesPointsUntilTooFew() throws Exception {
		// A nanoTime user id starts a fresh points balance; each exchange costs 600, the first
		// leaves 400, and 400 is too few for the second.
		String user = String.valueOf(System.nanoTime());
		for (String tip : new String[] { "兑换成功，剩余积分400", "积分不足" }) {
			// The order id uses the tip's length, so the two rounds get different ids: C12 and C4.
			EvletixSDK.defaultSDK().doPayment(activity, payment("C" + tip.length(), "6", user), listener);
			choose(ShadowDialog.getLatestDialog(), PaymentDialog.Paytype.CREDITTYPE.getType());
			Dialog credit = ShadowDialog.getLatestDialog();
			List<String> texts = new ArrayList<String>();
			// The cost appears in the list later, so the texts are re-read until a row starts with
			// the 600-point cost line.
			AppStart.until(() -> {
				texts.clear();
				find(credit.getWindow().getDecorView(), ListView.class, texts);
				return texts.stream().anyMatch(text -> text.startsWith("兑换需要 600 积分"));
			});
			clickText(credit, "兑换");
			assertFalse(credit.isShowing());
			AppStart.until(() -> tip.equals(ShadowToast.getTextOfLatestToast()));
		}
		EvletixSDK.defaultSDK().doPayment(activity, payment("C0", "6", user), listener);
		choose(ShadowDialog.getLatestDialog(), PaymentDialog.Paytype.CREDITTYPE.getType());
		Dialog credit = ShadowDialog.getLatestDialog();
		// The back button must close the credit dialog without exchanging.
		clickText(credit, "返回");
		assertFalse(credit.isShowing());
	}

	@Test
	public void httpGetAnswersTheBodyOrNull() {
		// executeHttpGet answers the response body for a known path and null for an unknown one.
		assertEquals("{\"code\":0}", EvletixSDK.executeHttpGet("http://order.example:8989/imorder/OrderReq"));
		assertNull(EvletixSDK.executeHttpGet("http://order.example:8989/missing"));
	}
}
