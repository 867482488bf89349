/*
 * Sends every SDK server request from one static facade, one fixed endpoint per operation. Most
 * methods post caller-built parameters through a new HttpThreadHold and pass the caller's callback
 * straight through. submitPayResult and submitPlayTime build their own parameters and keep the
 * outcome to themselves, only logging success or failure. downloadFile is the one method whose URL
 * comes from the caller. No state is kept between calls apart from the endpoint constants.
 */
package com.lorletec.tv.sdk.util.http;

import com.lorletec.tv.sdk.config.DWBConfigInfo;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.Sign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpHelper {

    /**
     * Endpoint for play-time reports, used only by submitPlayTime, whose parameters are sent
     * without a signature.
     */
    private static final String PLAY_GAME_TIME_URL = "http://api.tvgames.example/gameboxer-api/gameStart/takePlayTime";

    private static final String URL_CREATE_ORDER = "http://api.tvgames.example/gameboxer-api/tradeOrder";
    private static final String AILISIGN_URL = "http://api.tvgames.example/gameboxer-api/tradeOrder/aliPaySign";
    private static String URL_FAST_REGIST = "http://api.tvgames.example/gameboxer-api/personalUser/fastRegister";

    private static String URL_PHONE_REGIST = "http://api.tvgames.example/gameboxer-api/personalUser/registerOrLogin";

    private static String URL_SUBMIT_GAME_INFO = "http://api.tvgames.example/gameboxer-api/gameStart/createGameStartInfo2";

    private static String URL_SUBMIT_USER_INFO = "http://api.tvgames.example/gameboxer-api/gameStart/createPersonalUserGame2";

    private static String URL_SMS_CODE = "http://api.tvgames.example/gameboxer-api/personalUser/smsCode";

    private static String URL_PAY_SUCCESS_NOTIFY_SERVER = "http://api.tvgames.example/gameboxer-api/notify/dwbPayNotify";

    private static String URL_CHECK_VERSION = "http://api.tvgames.example/gameboxer-api/update/getUpdateGame";

    private static String URL_ACCOUNT_DETAIL = "http://api.tvgames.example/gameboxer-api/tvMarket/getUserInfo";

    /**
     * Parameters are posted unchanged, and the callback gets either a JSONObject or an error code
     * and message from HttpThreadHold.
     */
    public static void createOrder(Map<String, String> params, HttpCallBack callBack) {
        new HttpThreadHold(URL_CREATE_ORDER, params, callBack).post();
    }

    public static void login(Map<String, String> params, HttpCallBack callBack) {
        new HttpThreadHold(URL_FAST_REGIST, params, callBack).post();
    }

    public static void loginByPhone(Map<String, String> params, HttpCallBack callBack) {
        new HttpThreadHold(URL_PHONE_REGIST, params, callBack).post();
    }

    public static void submitGameInfo(Map<String, String> params, HttpCallBack callBack) {
        new HttpThreadHold(URL_SUBMIT_GAME_INFO, params, callBack).post();
    }

    public static void submitUserInfo(Map<String, String> params, HttpCallBack callBack) {
        new HttpThreadHold(URL_SUBMIT_USER_INFO, params, callBack).post();
    }

    public static void getSMSCode(Map<String, String> params, HttpCallBack callBack) {
        new HttpThreadHold(URL_SMS_CODE, params, callBack).post();
    }

    /**
     * The target URL comes from the caller here, and the request goes through
     * HttpThreadHold.downloadFile instead of post.
     */
    public static void downloadFile(String url, Map<String, String> params, HttpCallBack callBack) {
        new HttpThreadHold(url, params, callBack).downloadFile();
    }


    /**
     * Reports a finished payment to the server and needs the SDK config loaded, since the app key
     * and secret come from SDKManager. The signature is computed over the five fields before
     * "sign" is added, so it never covers itself. code follows PayUtil's convention of 0 for
     * success. The outcome is only logged, and nothing is returned to the caller.
     */
    public static void submitPayResult(int code, String payType, String sys_order_number, String price) {
        Map<String, String> params = new HashMap<>();
        DWBConfigInfo configInfo = SDKManager.get().getContacts().getConfigInfo();
        params.put("appKey", configInfo.dwb_appkey);
        params.put("orderNo", sys_order_number);
        params.put("payResult", String.valueOf(code));
        params.put("price", price);
        params.put("payType", payType);
        String sign = Sign.sign(params, configInfo.dwb_appsecret);
        params.put("sign", sign);

        new HttpThreadHold(URL_PAY_SUCCESS_NOTIFY_SERVER, params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                DWBLOG.e("提交通知支付完成");
            }

            @Override
            public void onError(int code, String msg) {
                DWBLOG.e("提交通知支付完成 失败 ");
            }
        }).post();
    }

    /**
     * Fire-and-forget play-time report: it adds no signature, and success or failure is only
     * logged.
     */
    public static void submitPlayTime(String uuid, String accessToken, String appKey, String channelCode) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("accessToken", accessToken);
        params.put("appKey", appKey);
        params.put("channelCode", channelCode);

        new HttpThreadHold(PLAY_GAME_TIME_URL, params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                DWBLOG.e("submit play time success.");
            }

            @Override
            public void onError(int code, String msg) {
                DWBLOG.e("submit play time err.");
            }
        }).post();
    }

    public static void checkVersion(Map<String, String> params, HttpCallBack httpCallBack) {
        new HttpThreadHold(URL_CHECK_VERSION, params, httpCallBack).post();
    }

    public static void getAccountDetail(Map<String, String> param, HttpCallBack callBack) {
        new HttpThreadHold(URL_ACCOUNT_DETAIL, param, callBack).post();
    }

    public static void getAliPayInfo(Map<String, String> param, HttpCallBack callBack){
        new HttpThreadHold(AILISIGN_URL, param, callBack).post();
    }

}
