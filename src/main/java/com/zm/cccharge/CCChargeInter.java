package com.zm.cccharge;

public class CCChargeInter {

	/**
	 * Hears a payment's result: the code and its text.
	 */
	public interface CCChargeInterHandler {
		void result(int code, String msg);
	}
}
