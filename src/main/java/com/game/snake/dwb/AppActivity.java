/*
 * Hosts the Cocos2d-x game and wires up its helpers in onCreate. It first hands this activity to
 * the context holders, then initializes the tools, login and charge SDK, attaching the WeChat
 * SDK's handler before initSDK. onActivityResult forwards every result to AppToolsUtils.
 */
package com.game.snake.dwb;

import android.content.Intent;
import android.os.Bundle;

import com.app.tools.AppToolsUtils;
import com.evletix.utils.SystemTools;
import com.zm.cccharge.aeepay.AEECharge;
import com.zm.tencentlogin.AEELogin;
import com.zm.tencentlogin.WxSdk;
import com.zm.util.ZCocos2dxHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZCocos2dxHelper.saveContext(this);
		SystemTools.setSysContext(this);
		AppToolsUtils.getInst().init(this);
		AEELogin.loginInit(this);
		AEECharge.GetInstance(this).setMessageHandler(WxSdk.getInsance().getCCChargeHandler());
		AEECharge.GetInstance(this).initSDK(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppToolsUtils.getInst().onActivityResult(requestCode, resultCode, data);
	}
}
