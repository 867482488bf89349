/*
 * Starts a game purchase and is the one place its outcome is handled. pay rejects calls that come
 * too close together, then hands a signed order to RuYouPayHold. The payment proxy picked from the
 * server reply is kept in basePay until a result arrives through onPayResult. onPayResult notifies
 * that proxy, dismisses the paying dialog and clears the proxy.
 */
package com.lorletec.tv.sdk.util.pay;

import com.lorletec.tv.sdk.account.PayingDialog;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.pay.wrap.YiJiePay;
import com.lorletec.tv.sdk.util.pay.wrap.ZheXinPay;
import com.lorletec.tv.sdk.util.pay.wrap.base.BasePay;

public class PayUtil {
    /**
     * Set by RuYouPayHold once the server names a pay type, and cleared by payDone.
     */
    static BasePay basePay;
    private static long last_pay_time; //记录上次支付的时间

    /**
     * 执行支付逻辑
     *
     * @param productName  购买物品名称
     * @param amount       支付金额
     * @param productCount 物品数量
     * @param subjectPrice 物品单价
     * @param orderId      游戏订单号
     * @param chargingPoint 计费点
     * @param callback     游戏方回调接口
     * @return 是否支付成功请求
     */
    public static boolean pay(String productName, int amount, int productCount,
                              int subjectPrice, String orderId, String chargingPoint, String callback, String custom) {
        long nowDate = (System.currentTimeMillis() / 1000);
        // Timing is in seconds. With last_pay_time at 100, a call at 103 is rejected (3 > 3 is
        // false) and one at 104 goes ahead. The time is stored before the order is sent, so a
        // failed order still blocks retries for that window.
        boolean ok = (nowDate - last_pay_time) > 3;
        if (!ok) {
            SDKManager.get().showToast("正在支付中，请稍后...");
            return false;
        }
        last_pay_time = nowDate;
        String appsecret = SDKManager.get().getContacts().getConfigInfo().dwb_appsecret;
        RuYouPayHold payHold = new RuYouPayHold(appsecret, productName, amount, productCount, subjectPrice, orderId, chargingPoint, callback, custom);
        payHold.pay();

        return true;
    }

    public static void payDone() {
        PayingDialog.dismissDialog();
        basePay = null;
    }

    //code:0成功,其他为失败
    public static void onPayResult(int code) {
        // With no proxy set, for example when order creation failed, the call does nothing.
        // Because payDone clears the proxy, a second result for the same payment is ignored.
        if (basePay != null) {
            if (basePay instanceof YiJiePay || basePay instanceof ZheXinPay) {
                basePay.submitPayResult(code);
            }
            String msg = "";
            switch (code) {
                case 0: msg = "支付成功"; break;
                default: msg = "支付取消"; break;
            }

            basePay.onPayResult(code, msg);
            payDone();
        }
    }

}
