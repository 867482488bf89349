/*
 * Builds and signs the order request for one purchase, sends it, and picks the payment proxy from
 * the server's reply. The constructor fills params once, using the current account's uuid and the
 * configured app key and channel, so SDKManager must already hold an account and a config. pay
 * posts the order, and on a SUCCESS reply handleCreateOrderResult maps pay_type to a BasePay
 * subclass that receives the same params. Each failure path reports code 1 through
 * PayUtil.onPayResult.
 */
package com.lorletec.tv.sdk.util.pay;

import android.text.TextUtils;

import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.Sign;
import com.lorletec.tv.sdk.util.http.HttpCallBack;
import com.lorletec.tv.sdk.util.http.HttpHelper;
import com.lorletec.tv.sdk.util.pay.wrap.DWBPay;
import com.lorletec.tv.sdk.util.pay.wrap.KeDaXunFeiPay;
import com.lorletec.tv.sdk.util.pay.wrap.LianTongXWPay;
import com.lorletec.tv.sdk.util.pay.wrap.XiaoMiPay;
import com.lorletec.tv.sdk.util.pay.wrap.YSTPay;
import com.lorletec.tv.sdk.util.pay.wrap.YSTenPay;
import com.lorletec.tv.sdk.util.pay.wrap.YiJiePay;
import com.lorletec.tv.sdk.util.pay.wrap.ZheXinPay;
import com.lorletec.tv.sdk.util.pay.wrap.base.BasePay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RuYouPayHold {

    /**
     * These are the values matched against the server's pay_type. PAY_TYPE_JSYD's value is "jsdx"
     * and selects KeDaXunFeiPay.
     */
    public static final String PAY_TYPE_YST = "yst";
    public static final String PAY_TYPE_DWB = "dwb";//电玩币
    public static final String PAY_TYPE_ZHEXIN = "zhexin";
    public static final String PAY_TYPE_YIJIE = "yijie";
    public static final String PAY_TYPE_JSYD = "jsdx";
    public static final String PAY_TYPE_LIANTONG_XW = "xiaowo";//联通小沃
    public static final String PAY_TYPE_YSTEN = "yishiteng";
    public static final String PAY_TYPE_XIAOMI = "xiaomi";//小米



    /**
     * Request fields, signed in the constructor and later handed unchanged to the chosen proxy.
     */
    private Map<String,String> params = new HashMap<>();

    public RuYouPayHold(String appsecret, String productName, int amount, int productCount, int subjectPrice, String orderId, String chargingPoint, String callback, String custom) {
        // Optional text fields fall back to "" so that their keys are always in the signed map,
        // while orderId is stored exactly as given.
        if (TextUtils.isEmpty(productName)) {
            params.put("subject", "");
        } else {
            params.put("subject", productName);
        }
        if (TextUtils.isEmpty(chargingPoint)) {
            params.put("chargingPoint", "");
        } else {
            params.put("chargingPoint", chargingPoint);
        }

        params.put("amount", String.valueOf(amount));
        params.put("personalUserUuid", SDKManager.get().getContacts().getCurrentAccount().uuid);
        params.put("subjectNum", String.valueOf(productCount));
        params.put("subjectPrice",String.valueOf(subjectPrice));
        params.put("cpOrderId",orderId);
        if (TextUtils.isEmpty(callback)) {
            params.put("notifyUrl","");
        } else {
            params.put("notifyUrl", callback);
        }
        if (TextUtils.isEmpty(custom)) {
            params.put("custom", "");
        } else {
            params.put("custom", custom);
        }
        params.put("appKey",SDKManager.get().getContacts().getConfigInfo().dwb_appkey);
        params.put("gameChannelCode",SDKManager.get().getContacts().getConfigInfo().dwb_game_channel);
        // Fixed version string sent with every order and covered by the signature.
        params.put("sdkVersion", "2.5.4");

        // The signature is computed before "sign" is added, so it covers every other field but not
        // itself.
        String sign = Sign.sign(params, appsecret);
        params.put("sign",sign);
    }

    public void pay() {
        HttpHelper.createOrder(params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Only a result equal to SUCCESS goes on. A missing field yields "" from optString
                // and counts as failure.
                String result = jsonObject.optString("result");
                if ("SUCCESS".equals(result)) {
                    handleCreateOrderResult(jsonObject);
                } else {
                    PayUtil.onPayResult(1);
                }
            }

            @Override
            public void onError(int code, String msg) {
                PayUtil.onPayResult(1);
            }
        });
    }

    /**
     * A pay_type that is missing or not in the list leaves payProxy null, and the payment ends
     * with code 1.
     */
    private void handleCreateOrderResult(JSONObject jsonObject) {
        String payType = jsonObject.optString("pay_type");
        BasePay payProxy = null;
        if (PAY_TYPE_YST.equals(payType)){
            payProxy = new YSTPay(params, jsonObject);
        } else if (PAY_TYPE_DWB.equals(payType)) {
            payProxy = new DWBPay(params, jsonObject);
        } else if (PAY_TYPE_ZHEXIN.equals(payType)) {
            payProxy = new ZheXinPay(params, jsonObject);
        } else if (PAY_TYPE_YIJIE.equals(payType)) {
            payProxy = new YiJiePay(params, jsonObject);
        } else if (PAY_TYPE_JSYD.equals(payType)) {
            payProxy = new KeDaXunFeiPay(params, jsonObject);
        } else if (PAY_TYPE_LIANTONG_XW.equals(payType)) {
            payProxy = new LianTongXWPay(params, jsonObject);
        } else if (PAY_TYPE_YSTEN.equals(payType)) {
            payProxy = new YSTenPay(params, jsonObject);
        } else if (PAY_TYPE_XIAOMI.equals(payType)) {
            payProxy = new XiaoMiPay(params, jsonObject);
        }
        if (payProxy == null) {
            DWBLOG.e("无法支持该支付类型：" + payType);
            PayUtil.onPayResult(1);
        } else {
            // The proxy is stored before pay() runs because a proxy such as ZheXinPay can report
            // failure at once, and PayUtil.onPayResult ignores results while basePay is null.
            PayUtil.basePay = payProxy;
            payProxy.pay();
        }
    }
}
