/*
 * Launches the scanning activity for a result and forwards the scanned text to a registered
 * handler. setContext must supply an Activity before openActicity, which casts it. init registers
 * the handler that onActivityResult posts to, and ZxingMessageBean.msgInit performs that
 * registration.
 */
package com.app.tools.qrcode.zxing.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.app.tools.qrcode.zxing.ui.MipcaActivityCapture;

public class ZxingHelper {
	private static Context context;
	public static ZxingHelper mInst = new ZxingHelper();
	private Handler mMessageHandler = null;
	//扫码请求码与结果消息
	 private final static int SCANNIN_GREQUEST_CODE = 1;
	 /**
	  * This is the Message what value for scan results. It equals ZxingMessageBean.MSGID_COMM_MSG,
	  * so that class's handler routes these messages on to native code.
	  */
	 private final static int MESSAGE_ZXING_RESULT = 1;
	 
	 public static ZxingHelper getInstance()
	    {
	        return mInst;
	    }
	 
	 public void setContext( Context context){
		 ZxingHelper.context = context;
	 }
	 
	public void init( Handler handler ){
		 mMessageHandler = handler ;
	 }
	 
	 public Handler getMessageHandler(){
		 return mMessageHandler;
	 }
	 
	 public void openActicity(){
		 //跳转到二维码扫描界面 ，返回值留待处理
		 Intent intent = new Intent();
		 intent.setClass( context, MipcaActivityCapture.class);
		 // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing scanner instance instead of
		 // stacking a second one.
		 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 ((Activity)context).startActivityForResult(intent, SCANNIN_GREQUEST_CODE );
	 }
	 
 public  void onActivityResult(int requestCode, int resultCode, Intent data) {
  		
         switch (requestCode) {
         case SCANNIN_GREQUEST_CODE:
             // Only a successful scan is handled. Cancelled scans and other request codes are
             // ignored, and without a registered handler the result is dropped.
             if (resultCode == Activity.RESULT_OK) {
             	Bundle bundle = data.getExtras();
             	Handler msgHandler = getMessageHandler();
				if (msgHandler != null) {
					Message msg = msgHandler.obtainMessage();
					msg.what = MESSAGE_ZXING_RESULT;								//通信消息
					msg.arg1 =  ZxingMessageBean.COMM_MSG_TYPE_ZXING_RESULT;		//消息类型-扫码结果
					msg.arg2 = 0;	
					// The text comes from the result intent's "result" extra; arg2 is always 0.
					msg.obj = bundle.getString("result");
					Log.d("aee", "msg.obj:" + msg.obj);
					msgHandler.sendMessage(msg);					//发送消息给UI线程阻塞队列
				}
            }
    }
 }
 
	private Handler mHandler = new Handler() {  
		  public void handleMessage(android.os.Message msg) {  
		        switch (msg.what) {
		        case MESSAGE_ZXING_RESULT:
		        	String str = (String)msg.obj;
		        	Log.d("aee", str);
		        	Toast.makeText(context, str, Toast.LENGTH_SHORT).show();  
	            	
		        	break;
		        }  
		  }  
	};  
}
