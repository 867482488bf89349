// Stand-in for the WeChat SDK (a sign-in and share service, not rebuilt): only the members that
// WxSdk and WXEntryActivity call. See WXApiStandIn for what it does.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, true);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApiStandIn();
	}
}
