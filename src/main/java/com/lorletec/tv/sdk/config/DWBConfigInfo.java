/*
 * Reads three settings from the application's manifest meta-data, once, at construction.
 */
package com.lorletec.tv.sdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's TV SDK settings, from the application's manifest meta-data of the same names.
 */
public class DWBConfigInfo {
    /**
     * Each field stays "" when the meta-data bundle is absent, the key is missing or the package
     * lookup fails, so readers never see null.
     */
    public String dwb_appkey = "";
    public String dwb_appsecret = "";
    public String dwb_game_channel = "";

    public DWBConfigInfo(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                // A manifest value stored as a number is not a String, so getString returns "" for
                // it.
                dwb_appkey = metaData.getString("dwb_appkey", "");
                dwb_appsecret = metaData.getString("dwb_appsecret", "");
                dwb_game_channel = metaData.getString("dwb_game_channel", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure is only printed, and the object is still built with empty values.
            e.printStackTrace();
        }
    }
}
