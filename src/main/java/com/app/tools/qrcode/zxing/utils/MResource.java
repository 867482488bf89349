/*
 * Looks up a resource id by name and type in the app's package, returning 0 when none is found or
 * the lookup throws.
 */
package com.app.tools.qrcode.zxing.utils;

import android.content.Context;

public class MResource
{
	public static int getIdByName(Context context, String className, String name)
	{
		int id = 0;
		try
		{
			id = context.getResources().getIdentifier(name, className, context.getPackageName());
		} catch (Exception e)
		{
		}

		return id;
	}
	
}
