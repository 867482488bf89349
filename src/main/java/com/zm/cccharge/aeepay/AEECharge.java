/*
 * Routes login, payment, text-input and server-message traffic between the game and the RuYou and
 * Evletix SDKs. The game gets the instance from GetInstance, sets a message Handler and calls
 * initSDK. RuYouSDK callbacks then pass through callbackListener into mListener, which packs each
 * response into a Message on that Handler. A payment starts in pay(Bundle, handler), which stores
 * the result handler and hands the order to RuYouSDK.pay. The RuYou pay result and the Evletix
 * payment callback both go through payResult, which maps the status to a code and text for the
 * stored handler.
 */
package com.zm.cccharge.aeepay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.game.snake.dwb.R;
import com.lorletec.tv.sdk.callback.AccountListener;
import com.lorletec.tv.sdk.callback.CallBackListener;
import com.lorletec.tv.sdk.core.RuYouSDK;
import com.lorletec.tv.sdk.view.QrView;
import com.zm.cccharge.CCChargeInter;
import com.zm.cccharge.CCChargeUtil;
import com.zm.cccharge.ICharge3rd;
import com.zm.ccreg.ILoginLogout;
import com.zm.tencentlogin.AEELogin;
import com.evletix.sdk.OrderInfo;
import com.evletix.sdk.PaymentDialog;
import com.evletix.sdk.PaymentInfo;
import com.evletix.sdk.SDKCallbackListener;
import com.evletix.sdk.SDKParam;
import com.evletix.sdk.EvletixSDK;
import com.zm.util.ZCocos2dxHelper;

import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Singleton bridge between the game and the RuYou and Evletix SDKs. Context, product, handlers and
 * config ID are static, so they are shared by every instance and outlive any single one.
 */
public class AEECharge implements ICharge3rd {
	public static AEECharge mInstance = null;
	/**
	 * Cast to Activity in Login, and used for resources, the files directory, the main looper and
	 * toasts, so it should hold an Activity before those calls.
	 */
	private static  Context		mActivityCtx = null; 
    private static String		mProductId = "2";
    private static Handler mMessageHandler = null;
    private static String		mPayConfID = "";
    /**
     * Set by each pay(Bundle, ...) call and read by payResult, so a later pay replaces the
     * receiver of results for an earlier order.
     */
    private static CCChargeInter.CCChargeInterHandler	mAEEHandler = null;
    private String			mResultNofityUrl	= "http://charge.example:96/imoms/IMCharge";
    /**
     * Base64 of the order ID, set by pay(Bundle, ...) through SetPayExpand and sent by Pay as the
     * payment's expand field.
     */
    private String			mPayExpand	= "";
    private String			mFeeid				= "";
	private int				mPayMoney = 	0;
	/**
	 * Set false when initSDK starts and true again only when the Evletix init callback reports
	 * status 10000.
	 */
	private boolean			mbInitSucc			= true;
	private int 			mQuickPay	= 	0;
	private String			mChargeTip	= "";
	private int				mAppid;
	private String			mChannelID = "";
	private int 			mUID;
	private String mAppKey = "";

	
	
	/**
	 * GetInstance passes empty key and channel, so the first instance fills both from the
	 * mz_appkey resource and the channel from ZCocos2dxHelper.
	 */
	protected  AEECharge(Context ctx,String appkey,String channel)
	{
		mActivityCtx = ctx;
		mAppKey = appkey;
		mChannelID = channel;
		if( TextUtils.isEmpty(mAppKey) && TextUtils.isEmpty(mChannelID) )
		{
			initAppkeyChannel(ctx);
		}
	}	

	/**
	 * The first call should pass a real context, because the constructor passes it to
	 * initAppkeyChannel to read resources.
	 */
	public static AEECharge GetInstance(Context ctx) {
		if (mInstance == null) {
			mInstance = new AEECharge(ctx,"","");
		}
		// callers that only need the instance pass null; keep the known context then
		if (ctx != null) {
			mActivityCtx = ctx;
		}
		return mInstance;
	}	
	/**
	 * A looked-up value replaces the field only when it is non-empty, so an empty resource leaves
	 * the current value.
	 */
	private void initAppkeyChannel(Context ctx)
	{
		String appkey = ZCocos2dxHelper.MMChannel.GetResourceString(ctx, "mz_appkey");
		if (!TextUtils.isEmpty(appkey)) {
			mAppKey = appkey;
		}
		String channel = ZCocos2dxHelper.getChannel();
		if (!TextUtils.isEmpty(channel)) {
			mChannelID = channel;
		}
	}

	/**
	 * Null or empty arguments leave the current value, so either field can be updated on its own.
	 */
	public void setAppKeyChannel(String appkey, String channel) {
		if (!TextUtils.isEmpty(appkey)) {
			mAppKey = appkey;
		}
		if (!TextUtils.isEmpty(channel)) {
			mChannelID = channel;
		}
	}

	public static void Login()
	{
		// Uses the static context stored by GetInstance or the constructor; the cast fails if that
		// context is not an Activity.
		RuYouSDK.init((Activity) mActivityCtx, GetInstance(null).callbackListener);
	}

	public static void Logout(){
		Log.i("aee", "Logout");
		RuYouSDK.logout();
	}

	/**
	 * Receives RuYouSDK events; most of them forward to mListener, which turns them into Handler
	 * messages.
	 */
	private CallBackListener callbackListener = new CallBackListener() {
		
		/**
		 * 操作类型
		 */
		@Override
		@Deprecated
		public void onOperateType(int operateType) {
		}

		/**
		 * 登录结果回调
		 * @param token 用户登录token
		 * @param uid 用户唯一标识
		 */
		@Override
		public void onLogin(String token, String uid) {
			Log.i("aee", "onLogin" + "AAA="+uid);
			// Login is reported only after account details load with a non-null object; onFailure
			// reports the login as failed, with type -1 and the failure message.
			RuYouSDK.getAccountDetail(uid, token, new AccountListener() {

				@Override
				public void onFailure(int code, String msg) {
					mListener.loginResp(-1, msg);
				}

				@Override
				public void onSuccess(JSONObject object) {
					Log.i("aee", "JSONObject = "+object);
					if (object != null) {
						String nickName = object.optString("nickname");
						// optString gives "" for a missing nickname, so token "t1" and uid "42"
						// give "t1|42|".
						String loginStr = token+"|"+uid+"|"+nickName;
						mListener.loginResp(1, loginStr);
					}
				}
				
			});
		}

		/**
		 * 收款消息回调
		 */
		@Override
		public void onPayResult(String orderID, String txnId, int coin, int cash,
            int state, String transCurrency, String payCoinName, String ext, int ch,
            String msgSafe) {
			// Only state is used; payResult turns it into the code and text for the handler stored
			// by pay.
			payResult(state);
		}

		/**
		 * 生成扫码二维码并保存到文件中
		 */
		@Override
		public void onConnect(boolean connect) {
			Log.i("aee", "onConnect");
			try {
				// Writes the QR bitmap as a PNG at quality 100 to dwb_qr.png in the app files
				// directory, replacing any earlier file; an IOException is only printed.
				Bitmap qr = QrView.createQr(mActivityCtx);
				String filePath = mActivityCtx.getFilesDir().getAbsolutePath() + "/dwb_qr.png";
				try (FileOutputStream out = new FileOutputStream(filePath)) {
					qr.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 登录、收款错误消息回调
		 */
		@Override
		public void onError(String msg) {
			
		}

		/**
		 * 游戏手柄按键事件
		 * */
		@Override
		public void onKeyCode(int keyCode, int keyValue) {
			Log.i("aee", "keyCode = "+keyCode + " keyValue="+keyValue);
		}

		/**
		 * 注销回调
		 */
		@Override
		public void onLogout(String msg) {
			// Logout goes through loginResp with type -1, so the Handler gets arg1 0 and arg2 -1
			// rather than the logoutResp message.
			mListener.loginResp(-1, msg);
			Log.i("aee", "onLogout="+msg);
		}

		/**
		 * 服务端发送过来的通信信息回调
		 */
		@Override
		public void onPostData(String msg) {
			// Server data always reaches the Handler with type 1 and the raw message as obj.
			mListener.postDataResp(1, msg);
			Log.i("aee", "onPostData="+msg);
		}

		@Override
		public void onInputRequest(String inputID, String defaultText) {
			Log.i("aee", inputID+defaultText);
			// The request ID and default text are joined as "id|text" for the Handler.
			String inputStr = inputID+"|"+defaultText;
			mListener.inputResp(1, inputStr);
		}
	};

	@Override
	public void initSDK(Context ctx) {
		mbInitSucc = false;
		SDKParam param = new SDKParam();
		param.setAppKey(mAppKey);
		param.setChannelId(mChannelID);
		Log.i("aee","ZMSDK Init :"+mAppKey+"  channel:"+mChannelID);
		// The callback may run later, so mbInitSucc stays false until status 10000 arrives.
		EvletixSDK.defaultSDK().initSDK(ctx, SdkConfig.DEBUG, param, new SDKCallbackListener<String>() {
			@Override public void callback(int statusCode, String data) {
				mbInitSucc = (statusCode == 10000);
			}
		});
		// Starts RuYouSDK with the same listener as Login, so ctx must be an Activity here as
		// well.
		RuYouSDK.init((Activity) ctx, callbackListener);
	}
	
	public Handler		getCCChargeHandler(){
		return mMessageHandler;
	}
	public void			setMessageHandler(Handler hand){
		Log.w("aee","setMessageHandler = "+hand);
		mMessageHandler = hand;
	}

	@Override
	public void deInit(Context ctx) {
	}

	@Override
	public void setNotifyUrl(String Url) {
		mResultNofityUrl = Url;
	}

	@Override
	public void pay(Bundle data, CCChargeInter.CCChargeInterHandler handler) {
		int nMoney	= data.getInt("money");
		// The mz_appid resource is parsed as an int; a non-numeric value throws
		// NumberFormatException.
		mAppid = Integer.valueOf(mActivityCtx.getResources().getString(R.string.mz_appid));
		int quickpay = data.getInt("quickpay");
		// Bundle.getInt returns 0 for a missing key, so with no feeid the stored value is "0".
		mFeeid		= String.valueOf(data.getInt("feeid"));
		mUID	= data.getInt("userid");
		// orderid must be non-null, because getBytes is called on it below.
		String orderid = data.getString("orderid");
		String desc= data.getString("desc");
		if( TextUtils.isEmpty(desc) )
			desc = "";
		// Stored before RuYouSDK.pay so the later onPayResult reports to this handler.
		mAEEHandler = handler;
		
		String strBase64Expand = AEEBase64.encode(orderid.getBytes());
		this.SetPayExpand(strBase64Expand);
		Log.i("aee","RuYouSDK.pay,"+orderid);

		// Passes desc, the fixed values 100, 1 and 100, a notify URL, and the order ID as both the
		// order argument and the last argument.
		RuYouSDK.pay(desc,100,1,100,orderid,"http://notify.example:8989/imorder/channel/snake",orderid);
	}

	@Override
	public void pay(int price, String payCode, String oderID, String expandJSON,
			CCChargeInter.CCChargeInterHandler handler) {
	}

	public void SetPayExpand(String strExpand)
	{
		mPayExpand  = strExpand;		
	}
	/**
	 * Sends the appid, uid, feeid and expand values last set by pay(Bundle, ...); before any such
	 * call they are 0 or empty. The result arrives later in the callback, which shows the
	 * payResult text as a toast. The method itself always returns false.
	 */
	public boolean		Pay( int nMoney,String orderid, String payTip )
	{
		PaymentInfo paymentInfo = new PaymentInfo();
		paymentInfo.setAmount( Integer.toString(nMoney) );
		paymentInfo.setExpand(mPayExpand);
		paymentInfo.setPayTip(payTip);
		paymentInfo.setAppid( String.valueOf(mAppid) );
		paymentInfo.setUid( String.valueOf(mUID) );
		paymentInfo.setFeeid( mFeeid );
        paymentInfo.setChannel(mChannelID);
        paymentInfo.setOrderid(orderid);
        EvletixSDK.defaultSDK().doPayment(mActivityCtx,paymentInfo, new SDKCallbackListener<OrderInfo>() { 
			@Override public void callback(int statusCode, OrderInfo data) {
					CCChargeUtil.showToast(mActivityCtx, payResult(statusCode));
					Log.i("aee","EvletixSDK.defaultSDK().wxpay:"+statusCode);
				} 
			});
		return false;
	}

	/**
	 * Maps 0 to code 0 and 支付成功, -2 to -2 and 支付取消, and -1000 to -1 and 未安装微信. Any other status,
	 * such as 5, keeps -1 and 支付失败. The code and text go to mAEEHandler when one is set, and the
	 * text is returned.
	 */
	private String payResult(int statusCode)
	{
		int nCBParam = -1;
		String strMsg = "支付失败";
		if( statusCode == 0 )
		{
			nCBParam = 0;
			strMsg = "支付成功";
		}else  if( statusCode == -2 )
		{
			nCBParam = -2;
			strMsg = "支付取消";
		}else  if( statusCode == -1000 )
		{
			nCBParam = -1;
			strMsg = "未安装微信";
		}else  if( statusCode == -1 )
		{
			nCBParam = -1;
			strMsg = "支付失败";
		}
		if( mAEEHandler != null ){
			mAEEHandler.result(nCBParam, strMsg);
		}
		return strMsg;
	}

	/**
	 * Stores money, quick-pay flag and tip, then posts a runnable to the main thread that only
	 * logs them.
	 */
	public void StartPay(int nMoney, int quickpay, String payTip) {
		mPayMoney	= nMoney;
		mQuickPay = quickpay;
		mChargeTip = payTip;
		Handler		tip_handle = new Handler(mActivityCtx.getMainLooper());
		Runnable   tip_runnable = new Runnable() {
			@Override
			public void run() {
				Log.i("aee","StartPay pay run  "+mPayMoney +"quick:"+mQuickPay );
			}
		};
		tip_handle.post(tip_runnable);	
	}
	private String mOrderID;
	/**
	 * Pay runs later on the main thread and reads the fields at that time, so a second call before
	 * it runs replaces the first call's money, order and tip.
	 */
	public void StartPay( int nMoney, String orderid,String payTip )
	{
		mPayMoney	= nMoney;
		mOrderID = orderid;
		mChargeTip = payTip;
		Handler		tip_handle = new Handler(mActivityCtx.getMainLooper());
		Runnable   tip_runnable = new Runnable() {
			@Override
			public void run() {	
				Log.i("aee","StartPay pay run  "+mPayMoney +"quick:"+mQuickPay );
				Pay( mPayMoney,mOrderID,mChargeTip );
			}
		};
		tip_handle.post(tip_runnable);	
	}
	/**
	 * Static, so the value is shared by every instance.
	 */
	public static void		setMZPayConfID( String	confID ){
		mPayConfID = confID;
	}	
	
	private void		wxinPay()
	{
	}

	private AlertDialog mAlertDialog;
	private void dismissDialog(){
		if (mAlertDialog!=null) {
			mAlertDialog.dismiss();
		}
	}
	
		/**
		 * Sizes the dialog to the shorter screen side minus 10 pixels; for example, 1920x1080
		 * gives a width of 1070. The PaymentDialog view is the content.
		 */
		private AlertDialog showPayDialog(Context context,
			AdapterView.OnItemClickListener payOnClickListener,
			View.OnClickListener cancelOnClickListener, String payTip, String amount) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);

		android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(context);
		AlertDialog dlg = b.create();
		dlg.show();
		dlg.setCancelable(false);
		Window window = dlg.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);

		int nWidth = dm.widthPixels;
		if (nWidth > dm.heightPixels) {
			nWidth = dm.heightPixels;
		}
		lp.x = 0;
		lp.x = 0;
		lp.width = nWidth - 10;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// 加载自定义view
		ViewGroup.LayoutParams lpContent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		window.addContentView(new PaymentDialog(context, dlg, payTip, amount,
				payOnClickListener, cancelOnClickListener,1), lpContent);
				
		
		
		// Applied after the content is added, so the centred gravity and computed width take
		// effect on the dialog that is already shown.
		window.setAttributes(lp);
		return dlg;
	}
	
	public static void sendRequestInput(String requestID, String defaultText, int inputType, int maxLen, int isMultiLine)
	{
		Log.i("aee", requestID+defaultText);
		// Any non-zero isMultiLine means multi-line; the reply comes back through onInputRequest.
		RuYouSDK.sendRequestInput(requestID, defaultText, inputType, maxLen, isMultiLine!=0);
	}

	public static void sendPostData(String postData)
	{
		Log.i("aee",postData);
		// Server replies come back through onPostData as type-2 Handler messages.
		RuYouSDK.postData(postData);
	}

	public static void postDataInit()
	{
		Log.i("aee","postDataInit");
	}

	 /**
	  * Every response is posted with what MSGID_COMM_MSG and arg1 giving the kind: 0 login, -1 logout, 1 input,
	  * 2 post data. arg2 holds the type and obj holds the message. With no handler set, the
	  * response is dropped and only logged.
	  */
	 public ILoginLogout mListener = new ILoginLogout() {
        @Override
        public void loginResp(int type, String msg) {
			//用户登录回掉

			Handler handle = AEECharge.GetInstance(null).getCCChargeHandler();
			if( handle != null )
			{
				Log.w("aee","loginResp = "+type);
				Message message = handle.obtainMessage();
				message.what = AEELogin.MSGID_COMM_MSG;
				message.arg1 = 0 ;
				message.arg2=type;
				message.obj=msg;
				handle.sendMessage(message);
			}else{
				Log.w("aee","loginResp8989898");
			}
        }

        @Override
        public void logoutResp(int type) {
			//用户注销回调

			Handler handle = AEECharge.GetInstance(null).getCCChargeHandler();
			if( handle != null )
			{
				Log.w("aee","logoutResp = "+type);
				Message message = handle.obtainMessage();
				message.what = AEELogin.MSGID_COMM_MSG;
				message.arg1 = -1 ;
				message.arg2=type;
				// Logout messages carry an empty string as obj.
				message.obj= "";
				handle.sendMessage(message);
			}else{
				Log.w("aee","logoutResp8989898");
			}
        }

        @Override
        public void inputResp(int type, String msg) {
			//输入请求回掉

			Handler handle = AEECharge.GetInstance(null).getCCChargeHandler();
			if( handle != null )
			{
				Log.w("aee","inputResp = "+type);
				Message message = handle.obtainMessage();
				message.what = AEELogin.MSGID_COMM_MSG;
				message.arg1 = 1 ;
				message.arg2 = type;
				message.obj=msg;
				handle.sendMessage(message);
			}else{
				Log.w("aee","inputResp8989898");
			}
        }

        @Override
        public void postDataResp(int type, String msg) {
			//发送请求回掉

			Handler handle = AEECharge.GetInstance(null).getCCChargeHandler();
			if( handle != null )
			{
				Log.w("aee","postDataResp = "+type);
				Message message = handle.obtainMessage();
				message.what = AEELogin.MSGID_COMM_MSG;
				message.arg1 = 2 ;
				message.arg2=type;
				message.obj=msg;
				handle.sendMessage(message);
			}else{
				Log.w("aee","postDataResp8989898");
			}
        }
    };
}
