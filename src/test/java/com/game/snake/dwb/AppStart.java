package com.game.snake.dwb;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.snake.server.GameServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.natives.GameNative;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the host does: the stand-in servers up, then AppActivity launched. Tests that
 * run from the start extend it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppStart {
	protected AppActivity activity;

	@Before
	public void launchTheApp() throws Exception {
		activity = launch();
	}

	@AfterClass
	public static void stopServer() {
		GameServer.stop();
	}

	/** What the game's native side received while the app started (the TV login). */
	public static final List<Object[]> atStart = new ArrayList<Object[]>();

	/** Launches the app and waits for the TV login to reach the game; then the record is clear. */
	public static AppActivity launch() throws Exception {
		GameServer.start();
		GameNative.received.clear();
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		until(() -> !GameNative.received.isEmpty());
		atStart.clear();
		atStart.addAll(GameNative.received);
		GameNative.received.clear();
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for work answered on other threads. */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}
}
