package com.lorletec.tv.sdk.account;

import android.app.Dialog;

/**
 * The dialog a pay channel shows while it pays.
 */
public class PayingDialog {
    private static Dialog dialog;

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
