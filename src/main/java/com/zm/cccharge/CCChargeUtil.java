/*
 * Shows message text as a short-duration toast on the given context.
 */
package com.zm.cccharge;

import android.content.Context;
import android.widget.Toast;

public class CCChargeUtil {

	public static void showToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}
}
