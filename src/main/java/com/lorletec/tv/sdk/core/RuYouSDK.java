/*
 * Gives the game its TV SDK entry points on top of the SDKManager singleton. init stores the
 * activity and listener, then logs the device in over HTTP with signed params. The account it gets
 * back is what later calls such as QrView rely on. Outgoing messages are wrapped by
 * PostDataHandleUtil and sent through NativeHelper. Incoming ones are routed by onNativeData,
 * either to PayUtil for pay results or to the game's listener.
 */
package com.lorletec.tv.sdk.core;

import android.app.Activity;
import android.provider.Settings;

import com.lorletec.tv.sdk.callback.AccountListener;
import com.lorletec.tv.sdk.callback.CallBackListener;
import com.lorletec.tv.sdk.config.DWBConfigInfo;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.PostDataHandleUtil;
import com.lorletec.tv.sdk.util.Sign;
import com.lorletec.tv.sdk.util.http.HttpCallBack;
import com.lorletec.tv.sdk.util.http.HttpHelper;
import com.lorletec.tv.sdk.util.pay.PayUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The TV SDK's entries for the game. Data from the TV box's native link arrives at onNativeData
 * as {"type": ..., "data": {...}}.
 */
public class RuYouSDK {
    /**
     * These are the type values onNativeData routes on; any other type reaches onPostData as raw
     * text.
     */
    public static final String TYPE_KEY_EVENT = "key_event";
    public static final String TYPE_INPUT_RESULT = "input_result";
    public static final String TYPE_PAY_RESULT = "pay_result";

    /** Logs the device in and tells the listener onLogin, then onConnect once the link is up. */
    public static void init(Activity activity, final CallBackListener listener) {
        // Must come first, because it sets the listener and loads the config that the next line
        // reads.
        SDKManager.get().init(activity, listener);
        DWBConfigInfo config = SDKManager.get().getContacts().getConfigInfo();
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        Map<String, String> params = new HashMap<>();
        params.put("appKey", config.dwb_appkey);
        params.put("gameChannelCode", config.dwb_game_channel);
        // ANDROID_ID can be null, and it is sent as "" so that the key is still signed and posted.
        params.put("deviceId", deviceId == null ? "" : deviceId);
        // The sign is computed over the three params before sign itself is added, so it is not
        // part of its own hash. Empty strings are signed; StringSort skips only null values.
        params.put("sign", Sign.sign(params, config.dwb_appsecret));
        HttpHelper.login(params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject data = jsonObject.optJSONObject("data");
                // Anything other than code 0 with a data object is a failure, including a missing
                // code, which defaults to -1. The listener then gets the server's msg, or "login
                // failed" when msg is absent.
                if (jsonObject.optInt("code", -1) != 0 || data == null) {
                    listener.onError(jsonObject.optString("msg", "login failed"));
                    return;
                }
                String uuid = data.optString("uuid");
                String token = data.optString("accessToken");
                // The account is stored before onLogin runs, so the listener can already read it.
                SDKManager.get().getContacts().setCurrentAccount(new SDKManager.Account(uuid, token));
                listener.onLogin(token, uuid);
                // onConnect fires only if the native link is already up at this moment; nothing in
                // this method reports it later.
                if (NativeHelper.isLinkUp()) {
                    listener.onConnect(true);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // The HTTP error code is dropped, and only the message reaches the game.
                listener.onError(msg);
            }
        });
    }

    /**
     * Clears the stored account before telling the listener, and makes no network call.
     */
    public static void logout() {
        SDKManager.get().getContacts().setCurrentAccount(null);
        CallBackListener listener = SDKManager.get().getCallBackListener();
        if (listener != null) {
            listener.onLogout("注销成功");
        }
    }

    /**
     * Fetches the account with a signed request. Unlike init, it takes uid and token from the
     * caller rather than from the stored account.
     */
    public static void getAccountDetail(String uid, String token, final AccountListener listener) {
        DWBConfigInfo config = SDKManager.get().getContacts().getConfigInfo();
        Map<String, String> params = new HashMap<>();
        params.put("uuid", uid);
        params.put("accessToken", token);
        params.put("appKey", config.dwb_appkey);
        params.put("sign", Sign.sign(params, config.dwb_appsecret));
        HttpHelper.getAccountDetail(params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject user = jsonObject.optJSONObject("data");
                int code = jsonObject.optInt("code", -1);
                // Success needs code 0 and a data object. Otherwise onFailure gets the code, or -1
                // when it is absent, and msg, or "" when it is absent.
                if (code == 0 && user != null) {
                    listener.onSuccess(user);
                } else {
                    listener.onFailure(code, jsonObject.optString("msg"));
                }
            }

            @Override
            public void onError(int code, String msg) {
                listener.onFailure(code, msg);
            }
        });
    }

    public static boolean pay(String productName, int amount, int productCount, int subjectPrice, String orderId,
            String notifyUrl, String custom) {
        // Passes "" as PayUtil's sixth argument and returns PayUtil's result as is.
        return PayUtil.pay(productName, amount, productCount, subjectPrice, orderId, "", notifyUrl, custom);
    }

    /**
     * Asks the native side for text input. The answer comes back later through onNativeData as
     * input_result, carrying an inputID and the text.
     */
    public static boolean sendRequestInput(String requestID, String defaultText, int inputType, int maxLen,
            boolean isMultiLine) {
        // For example, ("name", "player", 1, 16, false) becomes
        // {"type":"request_input","data":{"inputID":"name","defaultText":"player","inputType":1,"maxLen":16,"multiLine":false}},
        // though HashMap may order the keys differently.
        Map<String, Object> data = new HashMap<>();
        data.put("inputID", requestID);
        data.put("defaultText", defaultText);
        data.put("inputType", inputType);
        data.put("maxLen", maxLen);
        data.put("multiLine", isMultiLine);
        return NativeHelper.postData(PostDataHandleUtil.createData("request_input", data));
    }

    public static boolean postData(String msg) {
        Map<String, Object> data = new HashMap<>();
        // The message is nested as a plain string under data.data and is not parsed.
        data.put("data", msg);
        return NativeHelper.postData(PostDataHandleUtil.createData("post_data", data));
    }

    /** Data arriving from the native link, handed to the listener or the payment under way. */
    public static void onNativeData(String json) {
        // The listener is read before parsing, so the catch below can still use it.
        CallBackListener listener = SDKManager.get().getCallBackListener();
        try {
            JSONObject message = new JSONObject(json);
            JSONObject data = message.optJSONObject("data");
            String type = message.optString("type");
            // Pay results are checked first, and they go to PayUtil even when no listener is set.
            if (TYPE_PAY_RESULT.equals(type)) {
                PayUtil.onPayResult(data.getInt("code"));
            } else if (listener == null) {
                DWBLOG.e("no listener for " + type);
            } else if (TYPE_KEY_EVENT.equals(type)) {
                listener.onKeyCode(data.getInt("keyCode"), data.getInt("keyValue"));
            } else if (TYPE_INPUT_RESULT.equals(type)) {
                listener.onInputRequest(data.getString("inputID"), data.getString("text"));
            } else {
                // An unknown type passes the whole original JSON text, not just its data part.
                listener.onPostData(json);
            }
        } catch (Exception e) {
            // Malformed JSON, a missing data object and a missing field all land here, and the raw
            // text is handed on through onPostData; a pay_result without data reaches the game
            // this way.
            if (listener != null) {
                listener.onPostData(json);
            }
        }
    }
}
