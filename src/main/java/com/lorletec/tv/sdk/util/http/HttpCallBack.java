/*
 * Receives a request's outcome: either parsed JSON, or a code and a message.
 */
package com.lorletec.tv.sdk.util.http;

import org.json.JSONObject;

public interface HttpCallBack {

    void onSuccess(JSONObject jsonObject);

    void onError(int code, String msg);
}
