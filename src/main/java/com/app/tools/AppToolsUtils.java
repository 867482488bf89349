/*
 * Gives the host activity one entry point to the scanning, GPS, vibration and locale helpers. init
 * stores the context and initializes each helper singleton, and the static methods delegate to
 * them. init must run first, with an Activity, because startZxing casts the stored context and
 * each helper receives its context there.
 */
package com.app.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.app.tools.gps.GPSUtils;
import com.app.tools.localization.Localization;
import com.app.tools.qrcode.zxing.helper.ZxingHelper;
import com.app.tools.qrcode.zxing.helper.ZxingMessageBean;
import com.app.tools.vibrator.VibratorUtils;

public class AppToolsUtils {
	
	private static Context ctx;
	static public AppToolsUtils instance = null;
	
	static public AppToolsUtils getInst() {
		if (instance == null) {
			synchronized (GPSUtils.class) {
				if (instance == null) {
					instance = new AppToolsUtils();
				}
			}
		}
		return instance;
	}

	/**
	 * 
	 * @param context must be an Activity
	 */
	public void init(Context context) {
		ctx = context;
		
		
		// The scan message handler is created before the helper's context is set, and
		// ZxingMessageBean.msgInit also registers that handler with ZxingHelper.
		ZxingMessageBean.msgInit(ctx);
	
		ZxingHelper.getInstance().setContext(ctx);
		
		GPSUtils.getInst().init(context);
		
		VibratorUtils.getInst().init(context);
		
		Localization.getInst().init(context);
	}
	
	/**
	 * The host activity must forward its results here so that scan results reach ZxingHelper.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ZxingHelper.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public static void startZxing(){
		// Does nothing before init; otherwise it opens the scanner on the UI thread.
		if(ctx != null)
		((Activity)ctx).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ZxingHelper.getInstance().openActicity();			
			}
		}); 
		
	}
	public static String getLocationByGPS(){
		
		return GPSUtils.getInst().getLocation();
	}
	
	public static int getGPSEnabled() {
		return GPSUtils.getInst().getGPSStatus();
	}

	public static void vibratorOpen(){
		VibratorUtils.getInst().vibratorOpen();
	}
	public static void vibratorCancel(){
		VibratorUtils.getInst().vibratorCancel();
	}
	public static String getPhoneLocale() {
		return Localization.getInst().getLocalization();
	}
	
	

}
