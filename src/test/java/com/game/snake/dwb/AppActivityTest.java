package com.game.snake.dwb;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

import com.evletix.utils.SystemTools;
import com.game.snake.server.GameServer;
import com.zm.util.ZCocos2dxHelper;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: AppActivity launched in its host, printing what the game's native side received. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	@AfterClass
	public static void stopServer() {
		GameServer.stop();
	}

	@Test
	public void startSetsTheHelpersGoing() throws Exception {
		AppActivity activity = AppStart.launch();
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
