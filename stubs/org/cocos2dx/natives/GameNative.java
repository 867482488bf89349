// Stand-in for the game's native (C++) side, which is not rebuilt: it keeps every onCommMessage
// that the Java side sends, in order, as {msgid, arg1, arg2}.
package org.cocos2dx.natives;

import java.util.ArrayList;
import java.util.List;

public class GameNative {
	public static final List<Object[]> received = new ArrayList<Object[]>();

	static void onCommMessage(int msgid, Object arg1, Object arg2) {
		received.add(new Object[] { msgid, arg1, arg2 });
	}
}
