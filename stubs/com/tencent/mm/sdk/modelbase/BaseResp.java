// Stand-in for the WeChat SDK's response (a sign-in and share service, not rebuilt).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;

	public interface ErrCode {
		int ERR_OK = 0;
	}
}
