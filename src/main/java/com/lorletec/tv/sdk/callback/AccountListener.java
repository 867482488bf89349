/*
 * Receives the outcome of an account lookup: either the data object, or a code and a message.
 */
package com.lorletec.tv.sdk.callback;

import org.json.JSONObject;

public interface AccountListener {

    void onSuccess(JSONObject object);

    void onFailure(int code, String msg);
}
