// Stand-in for the old Alipay channel (a billing service, not to be had here): only its init.
package com.evletix.sdk.alipay;

import android.content.Context;

public class AlipayChargeEx {
	private static final AlipayChargeEx inst = new AlipayChargeEx();

	public static AlipayChargeEx getInst() {
		return inst;
	}

	public void initSDK(Context context) {
	}
}
