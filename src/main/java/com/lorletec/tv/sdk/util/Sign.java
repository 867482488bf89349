/*
 * Signs params with a secret by delegating to StringSort.getSign's sorted MD5.
 */
package com.lorletec.tv.sdk.util;

import com.evletix.sdk.StringSort;

import java.util.Map;

public class Sign {

    public static String sign(Map<String, String> params, String secret) {
        return StringSort.getSign(params, secret);
    }
}
