// Stand-in for the JD Pay channel (a billing service, not to be had here): pays through Billing.
package com.evletix.sdk.jdong;

import android.content.Context;

import com.evletix.sdk.OrderInfo;
import com.evletix.sdk.PaymentInfo;
import com.evletix.sdk.SDKCallbackListener;
import com.evletix.sdk.standin.Billing;

public class WePayCharge {
	private static final WePayCharge instance = new WePayCharge();

	public static WePayCharge getInstance() {
		return instance;
	}

	public void setContext(Context context) {
	}

	public void doWePay(PaymentInfo info, String orderId, SDKCallbackListener<OrderInfo> listener) {
		Billing.pay("wepay", info, orderId, listener);
	}
}
