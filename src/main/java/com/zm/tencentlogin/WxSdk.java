/*
 * Wraps the WeChat SDK in a lazily created singleton. setContext and initSdk create and register
 * the API, and all later login and share requests go through api.sendReq. The static share entry
 * points move onto the UI thread of the stored Activity before calling the instance methods. Login
 * results go from WxLoingCallback into mListener, which posts a message to the handler given to
 * setHandler. isShare records whether the latest request was a share or a login.
 */
package com.zm.tencentlogin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class WxSdk{
	public static WxSdk mInstance = null;
	/**
	 * Static so the static share entry points can reach the Activity. setContext ignores null, so
	 * an earlier context is kept.
	 */
	private static Context mCtx;
	
	private IWXAPI api;
	private final static int THUMB_SIZE = 150;
	private Handler mMessageHandler = null;
	/**
	 * Set true by each share path that sends and false by WxLogin; readable through isShare().
	 */
	private boolean isShare = false;

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static WxSdk getInsance() {
		if (mInstance == null) {
			mInstance = new WxSdk();
		}

		return mInstance;
	}

	public boolean isShare() {
		return isShare;
	}

	public void setContext(Context context) {
		if (context != null) {
			mCtx = context;
		}
	}

	/**
	 * Requires a prior setContext with a non-null context; otherwise api is still null when
	 * registerApp is called.
	 */
	public void initSdk() {
		if (mCtx != null) {
			api = WXAPIFactory.createWXAPI(mCtx, Constants.WX_APP_ID);
		}
		api.registerApp(Constants.WX_APP_ID);
	}

	/**
	 * Only LOGIN_TYPE_WX starts a request; any other platform value does nothing.
	 */
	public static void TencentLogin(int Platform) {
		if (Platform == ILogin.LOGIN_TYPE_WX) {
			WxSdk.getInsance().WxLogin();
		}
	}

	/**
	 * Clears isShare, which marks the pending request as a login.
	 */
	public void WxLogin() {
		isShare = false;
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo"; // 应用授权作用域，
		req.state = "evletix_login"; // 用于保持请求和回调的状态
		api.sendReq(req);
	}

	/**
	 * Hands the login string, tagged as WX, to mListener, which relays it to the native side
	 * through the handler.
	 */
	public void WxLoingCallback(String strLogin) {
		if (null != mListener) {
			mListener.loginResp(ILogin.LOGIN_TYPE_WX, strLogin);
		}
	}

	public void setHandler(Handler handler) {
		mMessageHandler = handler;
	}

	/**
	 * The image is first copied to the screenshot directory and then the copy is shared; if copy
	 * fails it returns null and shareImg sends nothing.
	 */
	public static void WxShare(String title, String content, String filename) {
		if (mCtx != null) {
			((Activity) mCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d("", title+"==="+content+",==" + filename);
					String path = WxSdk.getInsance().copy(filename);
					WxSdk.getInsance().shareImg(title,content,path);
				}
			});
		}
	}
	
	
	public static void WxShareText(String content) {
		if (mCtx != null) {
			((Activity) mCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WxSdk.getInsance().shareText(content);
				}
			});
		}
	}
	
	/**
	 * Runs on the UI thread because shareUrlMuta creates and executes an AsyncTask.
	 */
	public static void WxShareUrlMuta(String title,String url, String desc,String iconpath,int totype){
		 if(mCtx != null){
			 ((Activity) mCtx).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						WxSdk.getInsance().shareUrlMuta(title, url, desc, iconpath, totype);
					}
				});
		 }
	}

	/**
	 * Captures the activity screen through CCWXShotScreen and sends it to the timeline with a
	 * 150x150 thumbnail. A null capture sends nothing.
	 */
	public void shareAEEScreen(String title,String desc) {
		Bitmap bmp = CCWXShotScreen.takeScreenShot((Activity) mCtx);
		if (bmp != null) {
			isShare = true;
			// 初始化一个WXImageObject对象
			WXImageObject imgObj = new WXImageObject(bmp);

			// 初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.title = title;
			msg.description = desc;
			msg.mediaObject = imgObj;

			// 设置缩略图
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
					THUMB_SIZE, true);
			bmp.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img"); // transaction字段用于唯一标识一个请求
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;

			// 调用api接口发送数据到微信
			boolean ret = api.sendReq(req);
			Log.i("", "sendReq image width:" + bmp.getWidth() + " height:"
					+ bmp.getHeight() + " ret:" + ret);
		}

	}

	/**
	 * Appends the type to the current millis, so 12345 and "img" give "12345img". A null type
	 * gives the bare millis.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: System.currentTimeMillis() + type;
	}

	/**
	 * Keeps only the name after the last slash, so "/data/a/b.png" becomes
	 * "/sdcard/snake_screenshot/b.png". The decoded bitmap is re-encoded there as PNG at quality
	 * 100. Any failure is caught and makes the result null, including a file that cannot be
	 * decoded, which leaves bmp null.
	 */
	public String copy(String FileName) {
		String res = FileName.substring(FileName.lastIndexOf("/") + 1);
		String dir = "/sdcard/snake_screenshot/";
		String path = dir + res;
		try {
			Bitmap bmp = BitmapFactory.decodeFile(FileName);
			File file = new File(dir);
			if (!file.exists()) {
				file.mkdirs();
			}
			File file1 = new File(path);
			file1.createNewFile();
			try (FileOutputStream fos = new FileOutputStream(file1)) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			path = null;
		}
		return path;
	}

	private void shareImg(String title,String content,String path) {
		Log.d("","path:"+path);
		// copy() returns null when the image could not be copied
		if (path == null) {
			return;
		}
		File file = new File(path);
		// A missing file sends nothing and leaves isShare unchanged.
		if(file.exists()){
			isShare = true;
			//初始化一个WXImageObject对象
			WXImageObject imgObj = new WXImageObject();
			// The image is passed by path; only the thumbnail is decoded into memory.
			imgObj.setImagePath(path);
			
			//初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			msg.title = title;
			msg.description = content;
			
			//设置缩略图
			Bitmap bmp = BitmapFactory.decodeFile(path);
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			bmp.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			
			//构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			
			//调用api接口发送数据到微信
			api.sendReq(req);
		}
	}

	private void shareText(String text) {
		Log.d("aee", text);
		// Null or empty text sends nothing.
		if (text == null || text.length() == 0)
			return;
		isShare = true;

		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		// 初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		// Text goes to a chat session, while the image shares go to the timeline.
		req.scene = SendMessageToWX.Req.WXSceneSession;

		// 调用api接口发送数据到微信
		api.sendReq(req);
	}

	public void shareUrlMuta(final String title,final String url,final String desc, final String iconpath, final int totype) {
		isShare = true;
		// The icon is fetched on a background thread, and the message is built in onPostExecute on
		// the UI thread.
		AsyncTask<String, Void, Object> drawThumb = new AsyncTask<String, Void, Object>() {
			@Override
			protected Object doInBackground(String... params) {
				String icon_url = "http://icons.example:4001/res/wxappicon.png";
				// Only an empty iconpath selects the default icon URL.
				if(!"".equals(iconpath)) icon_url = iconpath;
				URL myFileUrl;
				Bitmap bmp = null;
				try {
					myFileUrl = new URL(icon_url);
					// A failed fetch or decode leaves bmp null.
					bmp = BitmapFactory.decodeStream(myFileUrl.openStream());
				} catch (MalformedURLException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			
				
				return bmp;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				Bitmap bmp = (Bitmap)result;
				try
				{
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = url;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = "WebPage Title ";
					if (title != null && title.length() > 0) msg.title = title;
					msg.description = "WebPage Description ";
					if (desc != null && desc.length() > 0) msg.description = desc;

					// If bmp is null, createScaledBitmap throws and the catch below drops the
					// share without sending.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
					bmp.recycle();
					if (thumbBmp != null) {
						msg.setThumbImage(thumbBmp);
						Log.i("aee", "icon w:"+thumbBmp.getWidth()+" h:"+thumbBmp.getHeight());
					}


					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					// totype 0 or below targets a chat session; above 0 targets the timeline, so 1
					// shares to the timeline.
					req.scene = (totype <= 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
					if (api.sendReq(req))Log.i("aee", "sendReq success");
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		drawThumb.execute();
	}
	
	/**
	 * Posts to the main looper, so the toast is shown correctly even when this is called from
	 * another thread.
	 */
	public void WxShareCallback() {
		Handler handler = new Handler(mCtx.getMainLooper());
		Runnable r = new Runnable() {
			public void run() {
                // 执行更新
				Toast.makeText(mCtx, "分享成功", Toast.LENGTH_SHORT).show();
		    }
		};
		handler.post(r);
	}

	/**
	 * Returns the handler given to setHandler, or null before setHandler has run.
	 */
	public Handler getCCChargeHandler() {
		return mMessageHandler;
	}
	
	/**
	 * Posts login results with what = MSGID_COMM_MSG, arg1 as the login message type and arg2
	 * as the platform. Nothing is posted until setHandler has run.
	 */
	public ILogin mListener = new ILogin() {// 登录状态监听器
		@Override
		public void loginResp(int loginType, String strInfo) {
			Handler handler = WxSdk.getInsance().getCCChargeHandler();
			if (null != handler) {
				// obtainMessage binds the message to this handler, so sendMessage delivers it to
				// the handleMessage installed by AEELogin.
				Message msg = handler.obtainMessage();
				msg.what = AEELogin.MSGID_COMM_MSG;
				msg.arg1 = AEELogin.COMM_MSG_TYPE_LOGIN;
				msg.arg2 = loginType;
				msg.obj = strInfo;
				handler.sendMessage(msg);
			}
		}
	};
}
