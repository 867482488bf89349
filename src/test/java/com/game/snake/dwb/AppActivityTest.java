/*
 * Checks the launched AppActivity: it prints each message the native side received during start,
 * then checks the package name that ZCocos2dxHelper reports and that SystemTools.CopyToClipboard
 * leaves the text on the system clipboard once the main looper idles.
 */
package com.game.snake.dwb;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

import com.evletix.utils.SystemTools;
import com.zm.util.ZCocos2dxHelper;

import org.junit.Test;

/** The start: AppActivity launched in its host, printing what the game's native side received. */
public class AppActivityTest extends AppStart {

	@Test
	public void startSetsTheHelpersGoing() throws Exception {
		for (Object[] message : AppStart.atStart) {
			System.out.println("native onCommMessage(" + message[0] + ", " + message[1] + ", " + message[2] + ")");
		}
		assertEquals("com.game.snake.dwb", ZCocos2dxHelper.getPackageName());
		SystemTools.CopyToClipboard("hello");
		AppStart.idle();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("hello", clipboard.getText().toString());
	}
}
