/*
 * Base for pay channels. The constructor pulls the order's fields out of the param map and the
 * server's order number out of its JSON answer, and each subclass implements pay. onPayResult
 * shows msg as a toast and reports to the game's listener, while submitPayResult does nothing
 * here.
 */
package com.lorletec.tv.sdk.util.pay.wrap.base;

import android.content.res.Configuration;

import com.lorletec.tv.sdk.callback.CallBackListener;
import com.lorletec.tv.sdk.core.manager.SDKManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * One pay channel, built from the order's params and the server's answer to the order.
 */
public abstract class BasePay {
    protected final Map<String, String> param;
    protected final String productName;
    protected final String chargingPoint;
    protected final int amount;
    protected final String sys_order_no;

    public BasePay(Map<String, String> param, JSONObject obj) {
        this.param = param;
        productName = param.get("subject");
        chargingPoint = param.get("chargingPoint");
        // amount must be an integer string such as "600"; a missing or non-numeric value throws
        // NumberFormatException, and the object is not built.
        amount = Integer.parseInt(param.get("amount"));
        // This is "" when the answer has no sys_order_no.
        sys_order_no = obj.optString("sys_order_no");
    }

    /** Whether this runs on a television. */
    protected boolean isTV() {
        int uiMode = SDKManager.get().getActivity().getResources().getConfiguration().uiMode;
        return (uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public abstract void pay();

    public void submitPayResult(int code) {
    }

    public void onPayResult(int code, String msg) {
        SDKManager.get().showToast(msg);
        CallBackListener listener = SDKManager.get().getCallBackListener();
        if (listener != null) {
            // amount is passed as both coin and cash, with currency "CNY" and channel 0.
            listener.onPayResult(param.get("cpOrderId"), sys_order_no, amount, amount, code, "CNY", "",
                    param.get("custom"), 0, "");
        }
    }
}
