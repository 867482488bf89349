// Stand-in for the WeChat SDK's request (a sign-in and share service, not rebuilt).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
