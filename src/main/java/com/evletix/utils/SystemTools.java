/*
 * Static helpers that let non-UI code copy text to the system clipboard, read it back and launch
 * another installed app by a fixed package name. Each call posts its work to the UI thread of the
 * context stored by setSysContext, which must be an Activity; until it is set, every call does
 * nothing.
 */
package com.evletix.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SystemTools {

	private static Context sysContext;

	public static void setSysContext(Context ctx) {
		sysContext = ctx;
	}

	public static void CopyToClipboard(final String text) {
		Log.d("aee", "CopyToClipboard:" + text);
		if (sysContext != null) {
			((Activity) sysContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ClipboardManager clipboard = (ClipboardManager) sysContext.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(text);
				}
			});
		}
	}

	/**
	 * Holds the last completed read, so the first call returns this starting value.
	 */
	static String clipboardtext = "";

	// The clipboard is read on the UI thread asynchronously, so this returns
	// the value cached by the previous read.
	public static String GetFromClipboard() {
		
		if (sysContext != null) {
			((Activity) sysContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ClipboardManager clipboard = (ClipboardManager) sysContext.getSystemService(Context.CLIPBOARD_SERVICE);
					// Maps clipboard text that is null to an empty string, so callers never
					// receive null.
					if (clipboard.getText() == null) {
						clipboardtext = "";
					} else {
						clipboardtext = clipboard.getText().toString();
					}					
				}
			});
		}
		
		return clipboardtext;
	}
	
	public static void openWxApp(){
		Log.d("aee", "openWxApp:");
		if (sysContext != null) {
			((Activity) sysContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {					
					Intent intent = sysContext.getPackageManager().getLaunchIntentForPackage("com.tencent.mm"); 
					// The launch intent is null when no app with that package is installed, and
					// then nothing starts.
					if (intent != null) {
						sysContext.startActivity(intent);
					}
				}
			});
		}
	}
	
	
	
	
	
	
}
