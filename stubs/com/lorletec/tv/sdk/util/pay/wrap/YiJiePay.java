// Stand-in for the YiJiePay channel, which pays through an outside store or wallet (billing, not to
// be had here): it answers unpaid.
package com.lorletec.tv.sdk.util.pay.wrap;

import com.lorletec.tv.sdk.util.http.HttpHelper;
import com.lorletec.tv.sdk.util.pay.PayUtil;
import com.lorletec.tv.sdk.util.pay.wrap.base.BasePay;

import java.util.Map;

import org.json.JSONObject;

public class YiJiePay extends BasePay {
    public YiJiePay(Map<String, String> param, JSONObject obj) {
        super(param, obj);
    }

    @Override
    public void pay() {
        PayUtil.onPayResult(1);
    }

    @Override
    public void submitPayResult(int code) {
        HttpHelper.submitPayResult(code, "yijie", sys_order_no, String.valueOf(amount));
    }
}
