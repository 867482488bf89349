// Stand-in for the game's native library "cmc": a Robolectric shadow of AEELogin that
// skips System.loadLibrary and hands onCommMessage to GameNative.
package org.cocos2dx.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.zm.tencentlogin.AEELogin")
public class ShadowAEELogin {

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	public static void onCommMessage(int msgid, Object result, Object intData) {
		GameNative.onCommMessage(msgid, result, intData);
	}
}
