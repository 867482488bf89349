/*
 * Receives responses from the WX app. onCreate and onNewIntent pass each incoming intent to the
 * IWXAPI, which calls back onReq or onResp. A successful response goes to WxSdk either as a share
 * callback or, for a login, as the auth code. The activity finishes after every response,
 * including failures.
 */
package com.game.snake.zmcompany.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zm.tencentlogin.WxSdk;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
    
    private Button gotoBtn, regBtn, launchBtn, checkBtn;
	
	private IWXAPI api;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		api = WXAPIFactory.createWXAPI(WXEntryActivity.this, "YOUR_WX_APP_ID", false);
		api.handleIntent(this.getIntent(), this);
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent now being handled when the existing
        // instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
	
	// 这里是处理微信向第三方应用发送消息的onReq()方法
    public void onReq(BaseReq req) {
        switch (req.getType()) {
        default:
            break;
        }
    }

	@Override
	public void onResp(BaseResp resp) {
		Log.i("aee", "onResp");
		boolean isShare = WxSdk.getInsance().isShare();
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (isShare) {
				WxSdk.getInsance().WxShareCallback();
			} else {
				// A successful response that is not a share is treated as an auth response. The
				// code is passed on only when the echoed state is evletix_login; for example, code
				// abc becomes wx_abc.
				SendAuth.Resp response = (SendAuth.Resp) resp;
				// 授权码
				String token = response.code;
				// 自定义透传值
				String stat = response.state;
				Log.d("wx", "onResp stat:" + stat);
				if ("evletix_login".equals(stat)) {
					WxSdk.getInsance().WxLoingCallback("wx_" + token);
				}
			}
			break;
		default:
			break;
		}
		
		finish();
	}
	
   
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

}
