/*
 * Holds a pay dialog style, which is CreditPayDialog.DIALOG_STYLE_DEFAULT until setPayDialogStyle
 * changes it.
 */
package com.evletix.sdk;

public class PayDialogMgr {
	private int payDialogStyle = CreditPayDialog.DIALOG_STYLE_DEFAULT;

	public void setPayDialogStyle(int style) {
		payDialogStyle = style;
	}
}
