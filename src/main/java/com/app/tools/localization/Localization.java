/*
 * Reports the device's current locale as a string such as en_US, read from the resource
 * configuration of the context stored by init. init must be called before getLocalization, which
 * uses that context without a null check.
 */
package com.app.tools.localization;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class Localization {
	
	/**
	 *
	 * phone info
	 *
	 */

	private static Context ctx;
	static public Localization instance = null;
	
	static public Localization getInst() {
		if (instance == null) {
			synchronized (Localization.class) {
				if (instance == null) {
					instance = new Localization();
				}
			}
		}
		return instance;
	}
	public void init(Context context){
		ctx = context;
	}



	public String getLocalization() {
		Resources resources = ctx.getResources();
		Configuration configuration = resources.getConfiguration();
		Locale locale = configuration.locale;
		String language = locale.toString();

		return language;
	}
	
}
