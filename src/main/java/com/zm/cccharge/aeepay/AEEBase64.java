/*
 * Encodes bytes as android Base64 text without any line terminators.
 */
package com.zm.cccharge.aeepay;

import android.util.Base64;

public class AEEBase64 {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
