// Stand-in for the Cocos2d-x engine's activity (an engine, not rebuilt): no GL surface or GL
// thread here, so runOnGLThread runs the runnable at once.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

	public void runOnGLThread(Runnable runnable) {
		runnable.run();
	}
}
