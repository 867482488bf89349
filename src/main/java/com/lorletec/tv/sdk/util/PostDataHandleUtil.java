/*
 * Wraps a type and a map of values into the JSON text sent to the native side.
 */
package com.lorletec.tv.sdk.util;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What goes over the native link: {"type": type, "data": {...}}.
 */
public class PostDataHandleUtil {

    public static String createData(String type, Map<String, Object> data) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("data", new JSONObject(data));
        } catch (JSONException e) {
            // If a put fails, the error is logged and whatever was already put is still returned.
            DWBLOG.e("createData: " + e);
        }
        return json.toString();
    }
}
