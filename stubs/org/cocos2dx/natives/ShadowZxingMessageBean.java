// Stand-in for the game's native library "commmsg": a Robolectric shadow of ZxingMessageBean that
// skips System.loadLibrary and hands onCommMessage to GameNative.
package org.cocos2dx.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.app.tools.qrcode.zxing.helper.ZxingMessageBean")
public class ShadowZxingMessageBean {

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	public static void onCommMessage(int msgid, Object arg1, Object arg2) {
		GameNative.onCommMessage(msgid, arg1, arg2);
	}
}
