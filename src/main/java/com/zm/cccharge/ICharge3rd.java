/*
 * Declares a payment channel's setup and teardown around a context and two pay entry points, both
 * reporting a code and message through CCChargeInterHandler.
 */
package com.zm.cccharge;

import android.content.Context;
import android.os.Bundle;

/**
 * A charge channel that the game pays through.
 */
public interface ICharge3rd {

	void initSDK(Context ctx);

	void deInit(Context ctx);

	void setNotifyUrl(String Url);

	void pay(Bundle data, CCChargeInter.CCChargeInterHandler handler);

	void pay(int price, String payCode, String oderID, String expandJSON, CCChargeInter.CCChargeInterHandler handler);
}
