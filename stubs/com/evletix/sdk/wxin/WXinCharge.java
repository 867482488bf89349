// Stand-in for the WeChat Pay channel (a billing service, not to be had here): -1000 while
// WeChat is not installed, else pays through Billing.
package com.evletix.sdk.wxin;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evletix.sdk.OrderInfo;
import com.evletix.sdk.PaymentInfo;
import com.evletix.sdk.SDKCallbackListener;
import com.evletix.sdk.standin.Billing;

public class WXinCharge {
	public static final int NO_WECHAT = -1000;
	private static final WXinCharge instance = new WXinCharge();
	private Context context;

	public static WXinCharge getInstance() {
		return instance;
	}

	public boolean initSDK(Context context, SDKCallbackListener<String> listener) {
		this.context = context;
		return true;
	}

	public void wxinpay(PaymentInfo info, String orderId, SDKCallbackListener<OrderInfo> listener) {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
		} catch (PackageManager.NameNotFoundException e) {
			listener.callback(NO_WECHAT, null);
			return;
		}
		Billing.pay("wxin", info, orderId, listener);
	}
}
