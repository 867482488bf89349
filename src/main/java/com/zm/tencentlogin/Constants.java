/*
 * Holds the WeChat app id used to create and register the SDK API.
 */
package com.zm.tencentlogin;

public class Constants {
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";			// 微信
}
