// Stand-in for the XiaoMiPay channel, which pays through an outside store or wallet (billing, not to
// be had here): it answers unpaid.
package com.lorletec.tv.sdk.util.pay.wrap;

import com.lorletec.tv.sdk.util.pay.PayUtil;
import com.lorletec.tv.sdk.util.pay.wrap.base.BasePay;

import java.util.Map;

import org.json.JSONObject;

public class XiaoMiPay extends BasePay {
    public XiaoMiPay(Map<String, String> param, JSONObject obj) {
        super(param, obj);
    }

    @Override
    public void pay() {
        PayUtil.onPayResult(1);
    }
}
