/*
 * Holds the debug flag that AEECharge.initSDK passes to the Evletix SDK.
 */
package com.zm.cccharge.aeepay;

public class SdkConfig {
    public static final boolean DEBUG = true;
}
