/*
 * Runs one payment through one of two channels chosen by isTV. On TV it posts a zhexin_pay message
 * through NativeHelper, and otherwise it calls a payment class loaded by reflection. Order fields
 * such as sys_order_no, amount and productName come from BasePay. Failures on either path end in
 * PayUtil.onPayResult, which also calls submitPayResult first to report the outcome to the server.
 */
package com.lorletec.tv.sdk.util.pay.wrap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorletec.tv.sdk.core.NativeHelper;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.PostDataHandleUtil;
import com.lorletec.tv.sdk.util.http.HttpHelper;
import com.lorletec.tv.sdk.util.pay.PayUtil;
import com.lorletec.tv.sdk.util.pay.wrap.base.BasePay;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZheXinPay extends BasePay {
    public ZheXinPay(Map<String, String> param, JSONObject obj) {
        super(param, obj);
    }

    @Override
    public void pay() {
        if (isTV()) {
            tvChannelPay();
        }else{
            phoneChannelPay();
        }
    }

    private void tvChannelPay() {
        Map<String, Object> param = new HashMap<>();
        // sys_order_no fills both order keys, and amount is also sent as subject_price.
        param.put("sys_order_id", sys_order_no);
        param.put("orderNumber", sys_order_no);
        param.put("chargingPoint", chargingPoint);
        param.put("amount", String.valueOf(amount));
        param.put("subject_price", String.valueOf(amount));
        param.put("subject_name", productName);

        String data = PostDataHandleUtil.createData("zhexin_pay", param);
        boolean sendResult = NativeHelper.postData(data);
        // Only a failed send is reported here, as code 1.
        if (!sendResult) {
            PayUtil.onPayResult(1);
        }
    }

    private void phoneChannelPay() {
        try {
            Class<?> zhexinPayClass = Class.forName("module.ruyou.pay.ZheXinPayUtil");
            Method zhexinMethodPay = zhexinPayClass.getMethod("pay", Activity.class, String.class, String.class, String.class, int.class, String.class, Handler.class);
            // The static pay method is invoked with a null target, and its Handler forwards
            // msg.what as the result code, where 0 means success. The no-argument Handler binds to
            // the calling thread's Looper, so handleMessage runs on that thread.
            zhexinMethodPay.invoke(null, SDKManager.get().getActivity(), sys_order_no, productName, chargingPoint, amount, "", new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    PayUtil.onPayResult(msg.what);
                }
            });
        } catch (Exception e) {
            // Any reflection failure, including a missing class or method, ends the payment with
            // code 1.
            PayUtil.onPayResult(1);
        }
    }

    @Override
    public void submitPayResult(int code) {
        HttpHelper.submitPayResult(code, "zhexin", sys_order_no, String.valueOf(amount));
    }

    public static void phone_channel_init(String json) {
        // A null or empty config skips init, and init errors are only printed.
        if (!TextUtils.isEmpty(json)) {
            try {
                Class<?> zhexinPayClass = Class.forName("module.ruyou.pay.ZheXinPayUtil");
                Method zhexinMethodInit = zhexinPayClass.getMethod("init", Context.class, String.class);
                zhexinMethodInit.invoke(null, SDKManager.get().getActivity().getApplication(), json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
