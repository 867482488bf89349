// Stand-in for the WeChat SDK's shared text (a share service, not rebuilt).
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
