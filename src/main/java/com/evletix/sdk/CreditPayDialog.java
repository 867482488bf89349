/*
 * Builds a points-exchange panel entirely in code as a RelativeLayout and fills part of it from a
 * reward server. The full constructor lays out a title row with a close label, an HTML product and
 * amount line, a link-enabled content area, a spinner and two buttons, then sends a signed query
 * built from the PaymentInfo through httpRequst. The response callback hides the spinner, stores
 * any exkey in the static exChargeKey, renders the returned template into mTvContent and passes
 * any tip to handler, which shows it as a toast. The one-argument constructor only stores the
 * context, so no views exist and httpRequst's null checks skip the spinner and content.
 */
package com.evletix.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditPayDialog extends RelativeLayout {

	public final static int DIALOG_STYLE_DEFAULT = 0;
	public final static int DIALOG_STYLE_MM = 1;

	private TextView mTvContent;

	/**
	 * Ids are given to child views so RelativeLayout BELOW rules can refer to them; the vertical
	 * chain runs TV_ID title, RL_ID divider, TV_ID2 product text, RL_ID2 divider, TV_ID4 content,
	 * RL_ID3 divider, then the button row.
	 */
	private int TV_ID = 0x01;

	private static int TV_ID2 = 0x03;
	private static int TV_ID3 = 0x04;
	private static int TV_ID4 = 0x08;
	private static int TV_ID5 = 0x0b;
	private int RL_ID = 0x02;
	private int RL_ID2 = 0x07;
	private int BT_ID1 = 0x05;
	private int BT_ID2 = 0x06;
	private int RL_ID3 = 0x09;
	private int GRIDVIEW_ID3 = 0x0a;

	private static int ET_ID1 = 0x0c;
	private static int ET_ID2 = 0x0d;
	private static int BT_ID3 = 0x0e;

	public final static int LEFT_BUTTON_ID = 10000;
	public final static int RIGHT_BUTTON_ID = 10001;
	/**
	 * Equals TV_ID2, the id set on the product and amount text view, so callers can look that view
	 * up with findViewById.
	 */
	public final static int CONTENT_TEXT_ID = TV_ID2;

	public final static String DIALOG_BG_COLOR = "#e0e0e0"; // 对话框背景
	public final static String MM_BTN_TEXT_COLOR = "#ffffff"; // 按钮字体颜色
	public final static String GRAY_COLOR = "#b4b4b4";
	public final static String LIGHT_COLOR = "#0967b1"; // 淡蓝色
	public final static String CONTENT_TEXT_COLOR = "#ffec980f"; // 对话框字体颜色

	/**
	 * Base address; httpRequst posts to this string joined with the path it is given, for example
	 * API + query.
	 */
	private final String API = "http://reward.example:3322";
	public static String query = "/sdkreward/query";
	public static String add = "/sdkreward/add";
	public final static String exchange = "/sdkreward/exchange";

	/**
	 * Static, so one value is shared by every instance; it stays as the empty string until a
	 * response with result 1 carries an exkey field.
	 */
	public static String exChargeKey = "";

	private SdkHttpTask mHttpTask;
	private ProgressBar mProgressBar;

	private Context context;
	private Dialog dialog;
	private AlertDialog mDlg;

	/***
	 * <pre>
	 * 构造函数
	 * &#064;param dialog 对话框
	 * &#064;param context 上下文
	 * &#064;param payInfo 支付信息
	 * &#064;param okOnclickListener 兑换按钮监听器
	 * &#064;param cancelOnclickListener 关闭/返回监听器
	 * &#064;param style 对话框风格
	 * </pre>
	 */
	public CreditPayDialog(Dialog dialog, Context context, PaymentInfo payInfo,
			OnClickListener okOnclickListener,
			OnClickListener cancelOnclickListener, int style) {
		super(context);
		this.context = context;
		this.dialog = dialog;

		int[] chargeTpye = { 0, 1 };

		// Construction both builds the views and starts the query request, so creating this panel
		// triggers a network call.
		initDefaultStyle(context, payInfo, chargeTpye, okOnclickListener,
				cancelOnclickListener);

	}

	public CreditPayDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Field initializers run after super(context) and before the constructor body, so handler
	 * already exists when initDefaultStyle starts the request. The no-argument Handler binds to
	 * the looper of the thread creating this view, and the toast is shown there with msg.obj cast
	 * to String.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();

		}

	};
	String tip = "";

	/**
	 * 
	 * 初始化默认对话框风格
	 * 
	 * @param context
	 * 
	 * @param payInfo
	 * 
	 * @param chargeTpye
	 * 
	 * @param okOnclickListener
	 * 
	 * @param cancelOnclickListener
	 */
	private void initDefaultStyle(Context context, PaymentInfo payInfo,
			int[] chargeTpye, OnClickListener okOnclickListener,
			OnClickListener cancelOnclickListener) {

		context.getAssets();

		// 背景
		int strokeWidth = 3;
		int roundRadius = 10;
		int strokeColor = Color.parseColor("#525252");
		int fillColor = Color.parseColor("#e0e1e3");
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(fillColor);
		gd.setCornerRadius(roundRadius);
		gd.setStroke(strokeWidth, strokeColor);
		setBackgroundDrawable(gd);
		setPadding(10, 10, 10, 10);

		// 取消按钮
		TextView cacel = new TextView(context);
		cacel.setText("关闭");
		cacel.setTextColor(Color.parseColor("#000000"));
		cacel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp1.addRule(ALIGN_PARENT_RIGHT);
		lp1.addRule(ALIGN_PARENT_TOP);
		lp1.setMargins(5, 5, 5, 5);
		addView(cacel, lp1);
		cacel.setOnClickListener(cancelOnclickListener);
		// Title and close label are both aligned to the parent top; the title spans the full width
		// with centered text and the close label sits at the right of the same row.
		TextView tv = new TextView(context);
		tv.setText("积分兑换");
		tv.setTextColor(Color.parseColor("#000000"));
		tv.setGravity(Gravity.CENTER);

		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		tv.setTypeface(Typeface.DEFAULT_BOLD);
		tv.setId(TV_ID);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp2.addRule(ALIGN_PARENT_TOP);
		addView(tv, lp2);

		// 2px grey divider under the title; its id RL_ID anchors the product text below it.
		ImageView img = new ImageView(context);
		img.setBackgroundColor(Color.parseColor("#c8c8c8"));
		img.setId(RL_ID);
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
		lp3.addRule(BELOW, TV_ID);
		addView(img, lp3);

		// 商品信息
		String source1 = "<b>商品：</b><font size='22'> %s </font> <br />"
				+ "<b>金额：</b><font color='red' size='8'>%s</font>元";

		TextView tv2 = new TextView(context);
		// The two %s slots take the pay tip and the amount string in that order.
		tv2.setText(Html.fromHtml(String.format(source1, payInfo.getPayTip(),
				payInfo.getAmount())));
		tv2.setTextColor(Color.parseColor("#000000"));
		tv2.setPadding(10, 10, 10, 10);
		tv2.setId(TV_ID2);
		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp4.addRule(BELOW, RL_ID);

		lp4.setMargins(10, 5, 5, 5);
		lp4.addRule(CENTER_HORIZONTAL);
		addView(tv2, lp4);

		img = new ImageView(context);
		img.setBackgroundColor(Color.parseColor("#c8c8c8"));
		img.setId(RL_ID2);
		RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
		lp7.addRule(BELOW, TV_ID2);
		addView(img, lp7);

		// Starts empty and is filled from the server template in onResponse; LinkMovementMethod
		// makes links in that HTML clickable.
		mTvContent = new TextView(context);
		mTvContent.setTextColor(Color.parseColor("#000000"));
		mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
		mTvContent.setPadding(10, 10, 10, 10);
		mTvContent.setId(TV_ID4);
		RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp6.setMargins(10, 5, 5, 5);
		lp6.addRule(BELOW, RL_ID2);
		addView(mTvContent, lp6);

		img = new ImageView(context);
		img.setBackgroundColor(Color.parseColor("#c8c8c8"));
		img.setId(RL_ID3);
		RelativeLayout.LayoutParams lp8 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
		lp8.addRule(BELOW, TV_ID4);
		addView(img, lp8);

		// 圆圈转动的圈
		mProgressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleSmall);
		mProgressBar.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lpPb = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lpPb.addRule(RelativeLayout.CENTER_IN_PARENT);

		addView(mProgressBar, lpPb);

		// 两个按钮布局

		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.HORIZONTAL);

		// Both buttons reuse lpfm; with the same width and weight 1 each, they split the row into
		// two equal halves.
		Button button1 = new Button(context);
		button1.setText("兑换");
		button1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		button1.setGravity(Gravity.CENTER);
		button1.setTextColor(Color.parseColor("#ffffff"));
		LinearLayout.LayoutParams lpfm = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpfm.weight = 1;
		lpfm.rightMargin = 2;
		lpfm.leftMargin = 2;
		ll.addView(button1, lpfm);

		Button button2 = new Button(context);
		button2.setText("返回");
		button2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		button2.setGravity(Gravity.CENTER);
		button2.setTextColor(Color.parseColor("#ffffff"));
		ll.addView(button2, lpfm);

		RelativeLayout.LayoutParams lp10 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp10.addRule(BELOW, RL_ID3);
		lp10.addRule(CENTER_HORIZONTAL);
		lp10.topMargin = 5;
		addView(ll, lp10);

		button1.setOnClickListener(okOnclickListener);
		button2.setOnClickListener(cancelOnclickListener);

		GradientDrawable gd_normal = new GradientDrawable(); // 正常状态的圆角矩形
		gd_normal.setCornerRadius(10);
		gd_normal.setColor(Color.parseColor("#ff7b00"));

		GradientDrawable gd_pressed = new GradientDrawable(); // 焦点状态的圆角矩形
		gd_pressed.setCornerRadius(10);
		gd_pressed.setColor(Color.parseColor("#ca5e00"));
		GradientDrawable gd_selected = new GradientDrawable(); // 选中状态的圆角矩形
		gd_selected.setCornerRadius(10);
		gd_selected.setColor(Color.parseColor("#ca5e00"));

		// StateListDrawable uses the first state set that matches, so the focused and pressed
		// entries must come before the plain enabled one; the empty set last is the fallback for
		// every other state.
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused }, gd_pressed);
		bg.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, gd_pressed);
		bg.addState(new int[] { android.R.attr.state_focused }, gd_pressed);
		bg.addState(new int[] { android.R.attr.state_pressed }, gd_pressed);
		bg.addState(new int[] { android.R.attr.state_enabled }, gd_normal);
		bg.addState(new int[] {}, gd_normal);

		button1.setBackgroundDrawable(bg);

		GradientDrawable gd_normal2 = new GradientDrawable(); // 正常状态的圆角矩形
		gd_normal2.setCornerRadius(10);
		gd_normal2.setColor(Color.parseColor("#b2b2b2"));

		GradientDrawable gd_pressed2 = new GradientDrawable(); // 焦点状态的圆角矩形
		gd_pressed2.setCornerRadius(10);
		gd_pressed2.setColor(Color.parseColor("#7d7d7d"));
		GradientDrawable gd_selected2 = new GradientDrawable(); // 选中状态的圆角矩形
		gd_selected2.setCornerRadius(10);
		gd_selected2.setColor(Color.parseColor("#7d7d7d"));

		StateListDrawable bg2 = new StateListDrawable();
		bg2.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused }, gd_pressed2);
		bg2.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, gd_pressed2);
		bg2.addState(new int[] { android.R.attr.state_focused }, gd_pressed2);
		bg2.addState(new int[] { android.R.attr.state_pressed }, gd_pressed2);
		bg2.addState(new int[] { android.R.attr.state_enabled }, gd_normal2);
		bg2.addState(new int[] {}, gd_normal2);

		button2.setBackgroundDrawable(bg2);

		// The same seven fields go into strMap, which is signed, and jObj, which is sent, so a
		// field added to one must be added to the other with the same value. The fee is in
		// hundredths: amount "6.5" gives 650.0, formatted by %1$.0f as "650". A non-numeric amount
		// makes parseDouble throw NumberFormatException, which the JSONException catch does not
		// handle, so it leaves the constructor.
		try {
			Map<String, String> strMap = new HashMap<String, String>();
			strMap.put("version", "1.0");
			strMap.put("orderid", payInfo.getOrderid());
			strMap.put("appid", payInfo.getAppid());
			strMap.put("userid", payInfo.getUid());
			strMap.put("feeid", payInfo.getFeeid());
			strMap.put("fee",
					String.format("%1$.0f",
							Double.parseDouble(payInfo.getAmount()) * 100));
			strMap.put("channel", payInfo.getChannel());

			JSONObject jObj = new JSONObject();
			jObj.put("version", "1.0");

			jObj.put("orderid", payInfo.getOrderid());
			jObj.put("appid", payInfo.getAppid());
			jObj.put("userid", payInfo.getUid());

			jObj.put("feeid", payInfo.getFeeid());

			jObj.put("fee", String.format("%1$.0f",
					Double.parseDouble(payInfo.getAmount()) * 100));
			jObj.put("channel", payInfo.getChannel());
			jObj.put("sign", StringSort.getSign(strMap, "YOUR_SIGN_KEY"));
			httpRequst(jObj, CreditPayDialog.query);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns without sending if context is null. It shows the spinner, then posts param to API +
	 * api; both listener callbacks hide the spinner again.
	 */
	public void httpRequst(JSONObject param, String api) {

		if (context == null) {
			Log.d("aee", "context = null");
			return;
		}
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}

		Log.d("aee", "httpRequst:" + param.toString() + " Url:" + api);
		mHttpTask = new SdkHttpTask(context);
		if (mHttpTask != null) {
			mHttpTask.doPost(new SdkHttpListener() {
				@Override
				public void onResponse(String response) {
					Log.d("aee", "response:" + response);
					if (mProgressBar != null) {
						mProgressBar.setVisibility(View.GONE);
					}
					// A null or empty response is replaced by a non-JSON message, so the
					// JSONObject constructor throws, the exception is printed and no toast
					// appears.
					String res = "";
					if (null == response || response.isEmpty()) {
						res = "请求没有数据";
					} else {
						res = response;
					}
					try {
						JSONObject jsonrespose = new JSONObject(res);
						if (jsonrespose != null) {
							// Only result 1 stores exkey and renders the template, but a tip is
							// toasted for any result value. With no result key nothing happens,
							// and a non-numeric result makes getInt throw, which the catch below
							// handles.
							if (jsonrespose.has("result")) {
								if (jsonrespose.getInt("result") == 1) {
									if (jsonrespose.has("exkey"))
										exChargeKey = jsonrespose
												.getString("exkey");

									if (jsonrespose.has("template")) {
										String template = jsonrespose
												.getString("template");
										if (mTvContent != null)
											mTvContent.setText(Html
													.fromHtml(template));
									}

								}
								if (jsonrespose.has("tip")) {
									String tip = jsonrespose.getString("tip");
									if (handler != null) {
										Message msg = new Message();
										msg.obj = tip;
										msg.what = 0;
										handler.sendMessage(msg);
									}

								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				// Cancellation only hides the spinner; content and exChargeKey keep their earlier
				// values.
				@Override
				public void onCancelled() {
					Log.d("aee", "onCancelled");
					if (mProgressBar != null) {
						mProgressBar.setVisibility(View.GONE);
					}
				}
			}, param, API + api);
		}
	}

	/**
	 * Looks the name up with this view's resources but ctx's package name; getIdentifier returns 0
	 * when no resource matches.
	 */
	private int getResId(Context ctx, String name, String type) {
		Resources res = getResources();
		return res.getIdentifier(name, type, ctx.getPackageName());
	}

	/**
	 * Vertical stack of an image above a label, each centered, whose background drawable changes
	 * with press and focus state.
	 */
	class MyImageButton extends LinearLayout {
		ImageView mButtonImage;
		TextView mButtonText;

		public MyImageButton(Context context) {
			super(context);
			mButtonImage = new ImageView(context);
			mButtonText = new TextView(context);
			mButtonImage.setPadding(10, 10, 10, 10);
			mButtonText.setPadding(10, 10, 10, 10);
			mButtonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

			setOrientation(LinearLayout.VERTICAL);
			int imageW = px2dip(context, 140);
			int imageH = px2dip(context, 80);
			LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param.gravity = Gravity.CENTER;
			addView(mButtonImage, param);

			param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param.gravity = Gravity.CENTER;
			addView(mButtonText, param);
		}

		/**
		 * Uses the same state order as the panel buttons, so pressed or focused states show the
		 * pressed drawable and all other states show normal.
		 */
		public void setLayoutBackground(Drawable normal, Drawable pressed,
				Drawable selected) {

			StateListDrawable bg = new StateListDrawable();
			bg.addState(
					new int[] { android.R.attr.state_enabled,
							android.R.attr.state_focused }, pressed);
			bg.addState(
					new int[] { android.R.attr.state_pressed,
							android.R.attr.state_enabled }, pressed);
			bg.addState(new int[] { android.R.attr.state_focused }, pressed);
			bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
			bg.addState(new int[] { android.R.attr.state_enabled }, normal);
			bg.addState(new int[] {}, normal);
			setBackgroundDrawable(bg);
		}

		public void setImageResource(int resId) {
			mButtonImage.setImageResource(resId);
		}

		/**
		 * Overload that shows a Bitmap in the image view rather than a resource.
		 */
		public void setImageResource(Bitmap bm) {
			mButtonImage.setImageBitmap(bm);
		}

		public void setText(int resId) {
			mButtonText.setText(resId);
		}

		public void setText(CharSequence buttonText) {
			mButtonText.setText(buttonText);
		}

		public void setTextColor(int color) {
			mButtonText.setTextColor(color);
		}
	}

	// 将px转化为dp
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
