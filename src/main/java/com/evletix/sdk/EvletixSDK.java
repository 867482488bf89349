/*
 * Runs a payment SDK as one shared instance that initializes the payment modules, shows a chooser
 * of payment methods, and gets order ids from a server. initSDK stores the context and init
 * listener, checks the network, and sets up the WXinCharge, AlipayChargeEx, WePayCharge and
 * AlipayNewCharge singletons. doPayment shows the chooser at once when the PaymentInfo already has
 * an order id. Without one, it shows a progress dialog and runs GetOrderIdAsyncTask, whose
 * background step calls reqOrderId and whose onPostExecute shows the chooser. A choice in the
 * chooser hands off to a charge module or opens a credit dialog that posts a signed exchange
 * request. Dialogs, the progress dialog, mPaymentInfo and payListener are fields shared across
 * these steps, and the order-id path reads mContext, so initSDK or setContext must run first.
 */
package com.evletix.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.evletix.sdk.alipay.AlipayChargeEx;
import com.evletix.sdk.jdong.WePayCharge;
import com.evletix.sdk.new_alipay.AlipayNewCharge;
import com.evletix.sdk.wxin.WXinCharge;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class EvletixSDK
{
	public final static int MSG_ID_ON_MMX_PAYINFO =                                  10000 ;

	private final int TIMEOUT = 45000;
	
	public  static final String PAY_SERVER = "http://pay.example:9797/userCenter";
	
	/**
	 * Shared instance, created on the first defaultSDK call.
	 */
	private static EvletixSDK sdk = null;
	
	private String mSid = "";
	
	private Context mContext = null;
	
	private SDKInfo mSDKInfo;
	
	/**
	 * Checked by initSDK: when true, initSDK returns after the listener check and does nothing
	 * else.
	 */
	private boolean mInit = false;
	
	/**
	 * Reset to 0 by initSDK; otherwise changed only through setActive.
	 */
	private int mActive=0;
	
    private FasterInfo mFasterInfo;
    
    private boolean mIsFasterPay = false;
    
    private final int MSG_ID_TIMEOUT = 1000;
    
    private final int MSG_ID_DO_QUICK_PAY = 0x03;
    
    private Object mMutex = new Object();
    
    private Dialog tipDialog;
    
    private AlertDialog mAlertDialog;
    
    private Dialog mCreditAlertDialog;
    
    private PayDialogMgr mPayDialogMgr = null;
    
    String mOrderID = null;
    
    /**
     * Listener for the order-id path, assigned in GetOrderIdAsyncTask.doInBackground and passed to
     * the charge module the user picks.
     */
    SDKCallbackListener<OrderInfo> payListener;
    
    private final String mGetOrderIDUrl = "http://order.example:8989/imorder/OrderReq";
    
    /**
     * Returns the same instance on every call after the first.
     */
    public static EvletixSDK defaultSDK(){
        if(sdk == null){
            sdk = new EvletixSDK();
        }
        return sdk;
    }
    
    public Context getContext()
    {
    	return mContext;
    }
    
    /**
     * A null argument keeps the previously stored context rather than clearing it.
     */
    public void setContext( Context context )
    {
    	if (context!= null)
    		mContext = context;
    }
    
	/**
	 * The listener check comes before the mInit check, so a null listener throws even after
	 * initialization. The listener is stored before the network check, which lets the -20000
	 * failure callback run without setting up any charge module. Code 10000 is reported only when
	 * WXinCharge.initSDK returns true, and AlipayNewCharge is initialized after that callback
	 * either way.
	 */
	public void initSDK(Context ctx,boolean debugMode, SDKParam params, SDKCallbackListener<String> listener) throws CallbackListenerNullException 
	{
		if (listener==null)
			throw new CallbackListenerNullException("回调函数为空");
		if (mInit) 
			return;
		
		mActive=0;
		mContext=ctx;

		mInitListener=listener;
		if (!NetworkUtil.checkNetworkAvailable(mContext))
		{
			listener.callback(-20000, "网络连接失败");
			return;
		}
	
		boolean isFinish= WXinCharge.getInstance().initSDK(mContext,listener);
		AlipayChargeEx.getInst().initSDK(mContext);
		
		WePayCharge.getInstance().setContext(mContext);
		if(isFinish)
		{
			listener.callback(10000, "初始化成功");
		}
		
		AlipayNewCharge.getInst().initSDK(mContext);	
	}
	/**
	 * Reads the whole response body line by line and joins the lines with no separator, so "a\nb"
	 * comes back as "ab". Any exception, including a bad URL or an error status that makes
	 * getInputStream throw, yields null. The finally block disconnects and closes the reader on
	 * both the success and the failure path.
	 */
	public static String executeHttpGet(String strUrl) {
		
		HttpURLConnection connection = null;
		InputStreamReader strReader = null;
		String result = null;
		try {
			URL url = new URL(strUrl);
			connection = (HttpURLConnection) url.openConnection();
			// 获取网页返回信息填入缓冲区
			strReader = new InputStreamReader(connection.getInputStream());
			BufferedReader reader = new BufferedReader(strReader);
			String strLine = null;
			StringBuffer strBuffer = new StringBuffer();
			while ((strLine = reader.readLine()) != null) {
				strBuffer.append(strLine);
			}
			// 将缓冲区信息转换为字符串
			result = strBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		} finally {
			if (connection != null)
				connection.disconnect();
			if (strReader != null) {
				try {
					strReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	
	public void login(Context ctx,SDKCallbackListener<String> listener) throws CallbackListenerNullException
	{
	}
	
	/**
	 * Reports -2 with a null payload to the pay listener, but only when both a pay listener and a
	 * context are set; otherwise it does nothing.
	 */
	public void payCancel()
	{
		if( (mPayListener != null) && (mContext != null) )
			mPayListener.callback(-2, null);
	}
	
	public String getSid() 
	{
		return mSid;
	}
	public void setSid(String sid) 
	{
		mSid = sid;
	}

	public SDKInfo getInfo() 
	{
		return mSDKInfo;
	}
	
	public int getActive()
	{
		return mActive;
	}
	
	public void setActive(int active)
	{
		mActive = active;
	}
	
    SDKCallbackListener<String> mInitListener;
    
    SDKCallbackListener<String> mLoginListener;
    
    SDKCallbackListener<OrderInfo> mPayListener;
    
    SDKCallbackListener<OrderInfo> mFasterListener;
	
	/**
	 * Clearing the reference makes a second call a no-op.
	 */
	public void dismissProgress()
	{
		if (tipDialog!=null)
			tipDialog.dismiss();
		tipDialog=null;
	}
	
	/**
	 * Forwards the style only when a PaymentDialogMgr is present.
	 */
	public void setDialogSytle( int dialogStyleId )
	{
		if( mPayDialogMgr != null )
		mPayDialogMgr.setPayDialogStyle( dialogStyleId );
	}
	
	private void dismissDialog()
	{
		if(mAlertDialog != null)
			mAlertDialog.dismiss();
		
	}
	
	/**
	 * The dialog is shown before its window is configured, and the attributes are applied after
	 * the content is added. The width is the shorter screen side minus 10 pixels: on a 1080x1920
	 * screen, 1080 is kept and lp.width becomes 1070. The height wraps the PaymentDialog content,
	 * and touches outside the dialog do not cancel it.
	 */
	private AlertDialog showPayDialog(Context context, AdapterView.OnItemClickListener payOnClickListener,
			View.OnClickListener cancelOnClickListener, String payTip,String amount){
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		AlertDialog dlg = b.create();
		 if(!dlg.isShowing()){
	          dlg.show();
	     }
		 dlg.setCanceledOnTouchOutside(false);
		 Window window = dlg.getWindow();
		 WindowManager.LayoutParams lp = window.getAttributes();
		 window.setGravity(Gravity.CENTER);
		 int nWidth = dm.widthPixels; 
		 if(nWidth > dm.heightPixels)
		     nWidth = dm.heightPixels;
		 lp.x = 0;
		 lp.x = 0;
		 lp.width = nWidth - 10;
		 lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		 ViewGroup.LayoutParams lpContent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		PaymentDialog paymentDialog = new PaymentDialog(context,dlg,payTip, amount, payOnClickListener, cancelOnClickListener,1);
		window.addContentView(paymentDialog, lpContent);
		 
		window.setAttributes(lp);
		
		return dlg;
	}

	private void dismissCreditDialog()
	{
		if(mCreditAlertDialog != null)
			mCreditAlertDialog.dismiss();
		
	}
	/**
	 * Shows the Dialog first, then gives it a transparent background (ColorDrawable(0)) and the
	 * CreditPayDialog view as content.
	 */
	private Dialog showCreditDialog(Context context,View.OnClickListener  okOnClickListener,View.OnClickListener  cancelOnClickListener,
            PaymentInfo payInfo){
        Dialog dialog = new Dialog(context);
        CreditPayDialog creditDialog = new CreditPayDialog(dialog,context,payInfo,okOnClickListener,cancelOnClickListener,1);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(creditDialog);	        
        return dialog;
	}
	
	/**
	 * A missing appid defaults to "6002" before any request is built. With no order id, the
	 * progress dialog is created only when none exists; reqOrderId dismisses it. With an order id,
	 * the chooser opens directly on ctx.
	 */
	public void doPayment(Context ctx,PaymentInfo payInfo,SDKCallbackListener<OrderInfo> listener) 
	{
		mPayListener = listener;
		if (payInfo!= null && payInfo.getAppid()==null) {
			payInfo.setAppid("6002");
		}
		if (payInfo.getOrderid() == null){ 
			if (progress == null)
			{
				progress = ProgressUtil.show(mContext, "提示",
						"正在请求订单号，请稍后...");
			}
			// 异步请求订单号
			new GetOrderIdAsyncTask().execute(payInfo, listener);
		} else {
			// Copied into finals so the anonymous click handlers below can capture them.
			final SDKCallbackListener<OrderInfo> payListener=listener;
			final PaymentInfo info = payInfo;
			final String traceNo=payInfo.getOrderid();

			// Dismisses any earlier chooser, so mAlertDialog tracks only the newest one.
			if(mAlertDialog != null)
				mAlertDialog.dismiss();
				
			mAlertDialog =showPayDialog(ctx, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// arg2 is the clicked position, matched against the Paytype codes. Each charge
					// branch dismisses the chooser before handing off the order id and listener.
					// The credit branch leaves the chooser open and replaces any earlier credit
					// dialog.
					if(arg2==PaymentDialog.Paytype.ALIPAYTPE.getType())
					{
						if(mAlertDialog != null)
							mAlertDialog.dismiss();
						AlipayNewCharge.getInst().alipay(info, traceNo, payListener);
						
					}else if(arg2==PaymentDialog.Paytype.WXINPAYTPE.getType())
					{
						if(mAlertDialog != null)
							mAlertDialog.dismiss();
						WXinCharge.getInstance().wxinpay(info, traceNo, payListener);
					}else if(arg2==PaymentDialog.Paytype.WEPAYTPE.getType()){
						if(mAlertDialog != null)
							mAlertDialog.dismiss();
						WePayCharge.getInstance().doWePay(info, traceNo, payListener);
					}else if(arg2==PaymentDialog.Paytype.CREDITTYPE.getType()){
						if(mCreditAlertDialog != null)
							mCreditAlertDialog.dismiss();
						mCreditAlertDialog = showCreditDialog(ctx, 
								new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Log.d("aee", "exchange begin");
									try{
										Map<String,String> strMap = new HashMap<String, String>();
										strMap.put("version", "1.0");
										strMap.put("orderid", info.getOrderid());
										strMap.put("appid", info.getAppid());
										strMap.put("userid", info.getUid());
										strMap.put("feeid", info.getFeeid());
										// Converts the amount to a whole number of cents: "1.5"
										// gives 150.0, which formats as "150". A non-numeric
										// amount throws NumberFormatException, which the
										// JSONException catch below does not handle.
										strMap.put("fee", String.format("%1$.0f",Double.parseDouble(info.getAmount()) * 100 ));
										strMap.put("channel",info.getChannel());
										
										JSONObject jObj = new JSONObject();
										jObj.put("version", "1.0");
										jObj.put("orderid", info.getOrderid());
										jObj.put("appid", info.getAppid());
										jObj.put("userid", info.getUid());
										jObj.put("feeid", info.getFeeid());
										jObj.put("fee",  String.format("%1$.0f",Double.parseDouble(info.getAmount()) * 100 ));
										jObj.put("channel", info.getChannel());
										// The signature covers strMap, which holds the same fields
										// and values as the JSON apart from sign itself, so the
										// two must be kept in step.
										jObj.put("sign", StringSort.getSign(strMap, CreditPayDialog.exChargeKey));
										
										new CreditPayDialog(ctx).httpRequst(jObj, "/sdkreward/exchange");
								    }catch(JSONException e)
								 	{
								 		e.printStackTrace();
								 		Log.d("aee", "exchange end" + e.toString());
								 	}			
								 // Dismisses the credit dialog whether or not building the request
								 // failed.
								 if (mCreditAlertDialog != null)
                            		mCreditAlertDialog.dismiss();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								 if(mCreditAlertDialog != null)
						            	mCreditAlertDialog.dismiss();
							}
						},info);
					}
				}
			}, new View.OnClickListener() {
						@Override
							public void onClick(View v) {
								 if(mAlertDialog != null)
								    mAlertDialog.dismiss();
							}
					}, info.getPayTip(),info.getAmount());	
		}
	}

	/**
	 * Progress dialog shared by doPayment, which creates it, and reqOrderId, which dismisses it
	 * and sets the field back to null.
	 */
	ProgressDialog progress = null;

	/**
	 * Expects params[0] to be a PaymentInfo and params[1] its listener. doInBackground stores both
	 * in outer fields so onPostExecute and its click handlers can read them after the request.
	 */
	public class GetOrderIdAsyncTask extends AsyncTask<Object, Object, String> {

		@Override
		protected String doInBackground(Object... params) {
			mPaymentInfo = (PaymentInfo) params[0];
			payListener=(SDKCallbackListener<OrderInfo>)params[1];
			return reqOrderId(mPaymentInfo);
		}

		@Override
		protected void onPostExecute(String result){
			super.onPostExecute(result);

			// An empty result only shows a toast: the order id is still set to "" and the chooser
			// still opens.
			if ("".equals(result)) {
				Toast.makeText(mContext, "请求订单号失败,请重试", Toast.LENGTH_SHORT)
						.show();
			};
			mPaymentInfo.setOrderid(result);
			Log.d("user", "onPostExecute:" + result);			
			
			// 显示支付方式选择框
			if(mAlertDialog != null)
				mAlertDialog.dismiss();
			
			
			// Same dispatch as the direct branch of doPayment, but it reads the mPaymentInfo field
			// at click time, so a later task run changes what these handlers use.
			mAlertDialog = showPayDialog(mContext, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if(arg2==PaymentDialog.Paytype.ALIPAYTPE.getType())
					{
						if(mAlertDialog != null)
							mAlertDialog.dismiss();
						AlipayNewCharge.getInst().alipay(mPaymentInfo, mPaymentInfo.getOrderid(), payListener);
						
					}else if(arg2==PaymentDialog.Paytype.WXINPAYTPE.getType())
					{
						if(mAlertDialog != null)
							mAlertDialog.dismiss();
						WXinCharge.getInstance().wxinpay(mPaymentInfo, mPaymentInfo.getOrderid(), payListener);
					}else if(arg2==PaymentDialog.Paytype.WEPAYTPE.getType()){
						if(mAlertDialog != null)
							mAlertDialog.dismiss();
						WePayCharge.getInstance().doWePay(mPaymentInfo, mPaymentInfo.getOrderid(), payListener);
					}else if(arg2==PaymentDialog.Paytype.CREDITTYPE.getType()){
						if(mCreditAlertDialog != null)
							mCreditAlertDialog.dismiss();
						mCreditAlertDialog = showCreditDialog(mContext, 
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Log.d("aee", "exchange begin");
										try{
											Map<String,String> strMap = new HashMap<String, String>();
											strMap.put("version", "1.0");
											strMap.put("orderid", mPaymentInfo.getOrderid());
											strMap.put("appid", mPaymentInfo.getAppid());
											strMap.put("userid", mPaymentInfo.getUid());
											strMap.put("feeid", mPaymentInfo.getFeeid());
											// Same cent conversion as the direct branch: "2"
											// becomes "200".
											strMap.put("fee", String.format("%1$.0f",Double.parseDouble(mPaymentInfo.getAmount()) * 100 ));
											strMap.put("channel",mPaymentInfo.getChannel());
											
											JSONObject jObj = new JSONObject();
											jObj.put("version", "1.0");
											jObj.put("orderid", mPaymentInfo.getOrderid());
											jObj.put("appid", mPaymentInfo.getAppid());
											jObj.put("userid", mPaymentInfo.getUid());
											jObj.put("feeid", mPaymentInfo.getFeeid());
											jObj.put("fee",  String.format("%1$.0f",Double.parseDouble(mPaymentInfo.getAmount()) * 100 ));
											jObj.put("channel", mPaymentInfo.getChannel());
											jObj.put("sign", StringSort.getSign(strMap, CreditPayDialog.exChargeKey));
											
											new CreditPayDialog(mContext).httpRequst(jObj, "/sdkreward/exchange");
											}catch(JSONException e)
										 	{
										 		e.printStackTrace();
										 		Log.d("aee", "exchange end" + e.toString());
										 	}
										 if (mCreditAlertDialog != null)
	                                 		mCreditAlertDialog.dismiss();
									}
								}, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										 if(mCreditAlertDialog != null)
								            	mCreditAlertDialog.dismiss();
									}
								},mPaymentInfo);
					}
				}
			}, new View.OnClickListener() {
						@Override
							public void onClick(View v) {
								 if(mAlertDialog != null)
								    mAlertDialog.dismiss();
							}
					}, mPaymentInfo.getPayTip(),mPaymentInfo.getAmount());
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}
	}
	
	/**
	 * Payment info of the latest order-id request, replaced in each
	 * GetOrderIdAsyncTask.doInBackground.
	 */
	PaymentInfo mPaymentInfo = new PaymentInfo(); 

    /**
     * Builds a JSON body from phone identifiers and payment fields, posts it, and returns the
     * server's orderid. Any failure, a non-200 status, or a code other than 1 gives "". A
     * JSONException while filling the body is caught and the partly filled body is still posted.
     */
    private String reqOrderId(PaymentInfo payInfo) {
		
		String strOrderID = "";
        String postContent="";	
        JSONObject json = new JSONObject();
        if (json != null) {
            try {
                PhoneUtils phoneInfo = PhoneUtils.getInfo(mContext);
            	json.put("prover", 10);
            	json.put ("imsi", phoneInfo.getImsi());
            	json.put ("iccid", phoneInfo.getIccid());
            	json.put("imei", phoneInfo.getImei());
            	json.put("apkver", phoneInfo.getApkVersion());
      
            	// A null appid is sent as 0; otherwise it must parse as an integer, as must feeid
            	// for chargeseq.
            	json.put("apkid", payInfo.getAppid() == null ? 0 : Integer.parseInt(payInfo.getAppid()));
            	json.put("partner", payInfo.getChannel()); 
            	
            	json.put("uid", 0);
            	
            	json.put("chargetype", 0);
            	json.put("chargeseq", payInfo.getFeeid() == null ? 0 : Integer.parseInt(payInfo.getFeeid()));
            	// Sent as a float in cents: "1.5" becomes 150.0.
            	json.put("fee", Float.valueOf(payInfo.getAmount()).floatValue()* 100);
            	
            	json.put("ext", payInfo.getExpand());
            	json.put("sdkindx", 0); 
            	json.put("appid", payInfo.getAppid() == null ? 0 : Integer.parseInt(payInfo.getAppid())); 
            	json.put("refer", "");
            	json.put("feename", payInfo.getFeeName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            postContent = json.toString();   
            Log.i("aee", "getorderid post :" +postContent);
        }
        
        try {
        	HttpClient httpClient = new DefaultHttpClient();  
            HttpPost post = new HttpPost(mGetOrderIDUrl);  
            StringEntity se = new StringEntity(postContent, "UTF-8");  
            
            post.setEntity(se);     
            HttpResponse httpResponse = httpClient.execute(post);  
            if (httpResponse.getStatusLine().getStatusCode() == 200) {  
                String result = EntityUtils.toString(httpResponse.getEntity());// 获取服务器响应字符串  
                Log.i("aee", "getorderid rece:" +result);
                JSONObject retjson=new JSONObject(result);
                // Only code 1 counts as success; without an orderid key the result stays "".
                if(retjson!=null && retjson.has("code") && retjson.getInt("code")==1) {
        			if(retjson.has("orderid") ) strOrderID=retjson.getString("orderid");
        		}
            } else {
            	strOrderID = "";
            }

        } catch (Exception e) {
        	strOrderID = "";
            e.printStackTrace();
        } 
        // Runs after the request whether it succeeded or failed, so the progress shown by
        // doPayment closes before onPostExecute.
        if (progress != null)
		{
			progress.dismiss();
			progress = null;
		}
        return strOrderID; 
    }
	
	/**
	 * defaultSDK calls this constructor; an instance built directly does not share fields with the
	 * shared instance.
	 */
	public EvletixSDK() {
	}
}
