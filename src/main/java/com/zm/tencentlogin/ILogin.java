/*
 * Callback for login results, tagged with the QQ or WeChat login type.
 */
package com.zm.tencentlogin;

public interface ILogin {
	public final static int LOGIN_TYPE_QQ = 0;
	
	public final static int LOGIN_TYPE_WX = 1;
	
	public void loginResp(int loginType, String strLogin);
}
