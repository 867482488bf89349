// Stand-in for WeChat itself (a sign-in and share service, not rebuilt). sendReq keeps each
// request, as WeChat would receive it, in `sent`. WeChat answers by starting WXEntryActivity with
// an intent carrying these extras, which handleIntent turns into a response:
//   EXTRA_ERR_CODE (int, 0 is ERR_OK); EXTRA_AUTH_CODE and EXTRA_AUTH_STATE (strings) for an
//   answer to a login, which then becomes a SendAuth.Resp, else a plain BaseResp.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

public class WXApiStandIn implements IWXAPI {
	public static final String EXTRA_ERR_CODE = "wx_err_code";
	public static final String EXTRA_AUTH_CODE = "wx_auth_code";
	public static final String EXTRA_AUTH_STATE = "wx_auth_state";

	public static final List<BaseReq> sent = new ArrayList<BaseReq>();

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		synchronized (sent) {
			sent.add(req);
		}
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
			return false;
		}
		BaseResp resp;
		if (intent.hasExtra(EXTRA_AUTH_CODE)) {
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
			auth.state = intent.getStringExtra(EXTRA_AUTH_STATE);
			resp = auth;
		} else {
			resp = new BaseResp();
		}
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
		handler.onResp(resp);
		return true;
	}
}
