// Stand-in for the pay channels' billing services (Alipay, WeChat Pay, JD Pay: not to be had
// here): each pay is kept in `requests` and answered unpaid (-1) through the listener. Nothing
// here changes that answer; only a test's own code under src/test sets another.
package com.evletix.sdk.standin;

import com.evletix.sdk.OrderInfo;
import com.evletix.sdk.PaymentInfo;
import com.evletix.sdk.SDKCallbackListener;

import java.util.ArrayList;
import java.util.List;

public class Billing {
	public static final int UNPAID = -1;
	public static final List<String> requests = new ArrayList<String>();
	private static int answer = UNPAID;

	/** Keeps "way orderId amount" and answers. */
	public static void pay(String way, PaymentInfo info, String orderId, SDKCallbackListener<OrderInfo> listener) {
		requests.add(way + " " + orderId + " " + info.getAmount());
		listener.callback(answer, null);
	}
}
