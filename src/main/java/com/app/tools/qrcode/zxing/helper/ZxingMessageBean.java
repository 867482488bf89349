/*
 * Bridges scan results from Java to native code in a Cocos2d-x game. Loading the class loads the
 * native library. msgInit creates a main-looper handler and registers it with ZxingHelper, and
 * that handler reposts each message to the GL thread, where onCommMessage receives it. msgInit
 * needs a Cocos2dxActivity context, because the handler casts it.
 */
package com.app.tools.qrcode.zxing.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ZxingMessageBean {
	public static final String TAG = "commmsg";
	static { System.loadLibrary(TAG); }
	
    public static final int MSGID_PAY_RESULT = 0;
    public static final int MSGID_COMM_MSG = 1;
    
    public static final int COMM_MSG_TYPE_LOGIN = 0;		//登陆验证
    public static final int COMM_MSG_TYPE_ZXING_RESULT = 1;	
    
    static Context mCtx = null;
    private static Handler mResultHandler = null;
    private static Message mResultMsg = null;
    
    static Message mCommMsg = null;
	public static void msgInit(Context ctx)
    {
		mCtx = ctx;
    	mResultHandler = new Handler(ctx.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
            	switch (msg.what) {
	            // Only MSGID_COMM_MSG messages are forwarded. For a scan result, onCommMessage
	            // gets type 1, arg2 0 passed as the string "0", and the scanned text.
	            case MSGID_COMM_MSG:
	            	if (mCtx != null)
					{
	            		Log.d(TAG, "mResultHandler");
	            		// The message is copied because the original is recycled once
	            		// handleMessage returns, and the runnable runs later on the GL thread;
	            		// each runnable keeps its own copy.
	            		final Message commMsg = mCommMsg = Message.obtain(msg);
	            		((Cocos2dxActivity)mCtx).runOnGLThread(new Runnable()
	            		{
							public void run() {
								if (commMsg != null)
									onCommMessage(commMsg.arg1, String.valueOf(commMsg.arg2), commMsg.obj);
							}});
					}
	            	break;	
            	default:
            		break;
				}
            }
        };
        
        
        ZxingHelper.getInstance().init(mResultHandler);

    }
	
	static native void init();
	public static native void onCommMessage(int msgid, Object arg1, Object arg2);
}
