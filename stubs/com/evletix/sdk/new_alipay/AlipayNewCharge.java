// Stand-in for the Alipay channel (a billing service, not to be had here): pays through Billing.
package com.evletix.sdk.new_alipay;

import android.content.Context;

import com.evletix.sdk.OrderInfo;
import com.evletix.sdk.PaymentInfo;
import com.evletix.sdk.SDKCallbackListener;
import com.evletix.sdk.standin.Billing;

public class AlipayNewCharge {
	private static final AlipayNewCharge inst = new AlipayNewCharge();

	public static AlipayNewCharge getInst() {
		return inst;
	}

	public void initSDK(Context context) {
	}

	public void alipay(PaymentInfo info, String orderId, SDKCallbackListener<OrderInfo> listener) {
		Billing.pay("alipay", info, orderId, listener);
	}
}
