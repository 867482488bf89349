/*
 * Wraps a Context to answer device-id queries, which are delegated to ZCocos2dxHelper's static
 * getters, and reads the app's version name from the package manager.
 */
package com.evletix.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zm.util.ZCocos2dxHelper;

/**
 * The phone's ids, as ZCocos2dxHelper reads them, and the APK's version name.
 */
public class PhoneUtils {
	private final Context context;

	private PhoneUtils(Context context) {
		this.context = context;
	}

	/**
	 * Each call builds a new wrapper around the given context; nothing is cached.
	 */
	public static PhoneUtils getInfo(Context context) {
		return new PhoneUtils(context);
	}

	public String getImsi() {
		return ZCocos2dxHelper.getImsi();
	}

	public String getIccid() {
		return ZCocos2dxHelper.getIccid();
	}

	public String getImei() {
		return ZCocos2dxHelper.getImei();
	}

	public String getApkVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns "" when the package lookup fails.
			return "";
		}
	}
}
