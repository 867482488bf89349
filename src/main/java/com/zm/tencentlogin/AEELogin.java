/*
 * Bridges login results from the WeChat wrapper into native code. loginInit stores the context,
 * builds a Handler on the main looper and hands it to the WxSdk singleton, which posts login
 * messages to it. Each MSGID_COMM_MSG message is copied and replayed on the Cocos2d-x GL thread
 * through the native onCommMessage, with arg1, arg2 as a string, and obj. loginInit must run
 * first, with a Cocos2dxActivity, because the handler casts the stored context to that type.
 */
package com.zm.tencentlogin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AEELogin {
	public final static int MSGID_PAY_RESULT = 0;
	public final static int MSGID_COMM_MSG = 1;
	public final static int COMM_MSG_TYPE_LOGIN = 0;

	public final static String TAG = "CocosJava";
	static Context mCtx = null;

	private static Handler mResultHandler = null;
	private static Message mResultMsg = null;
	static Message mCommMsg = null;

	public static void loginInit(Context context) {
		mCtx = context;

		mResultHandler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSGID_COMM_MSG) {
					if(null != mCtx){
						Log.d(TAG,"mResultHandler");
						// Copied because the looper recycles msg after handleMessage returns, and
						// the Runnable reads it later on another thread; each Runnable keeps its own copy.
						final Message commMsg = mCommMsg = Message.obtain(msg);
						
						Cocos2dxActivity cocos2dxActivity = (Cocos2dxActivity)mCtx;
						cocos2dxActivity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								if (null != commMsg) {
									onCommMessage(commMsg.arg1, String.valueOf(commMsg.arg2), commMsg.obj);
								}
							}
						} );
					}
				}

			}
		};
		
		WxSdk.getInsance().setContext(mCtx);
		WxSdk.getInsance().initSdk();
		WxSdk.getInsance().setHandler(mResultHandler);
	}
	
	static public native void onCommMessage(int msgid, Object result, Object intData);
	static native void init();
	
	static {
		// The native library must be loaded before onCommMessage or init can be called, so it is
		// loaded when the class is first initialized.
		System.loadLibrary("cmc");
	}
	
}
