/*
 * Holds the TV SDK's shared state in one eagerly created instance. init must run before everything
 * else: it stores the activity and listener and builds the config from the activity's manifest.
 * Until then getActivity and getCallBackListener return null, and Contacts has no config.
 */
package com.lorletec.tv.sdk.core.manager;

import android.app.Activity;
import android.widget.Toast;

import com.lorletec.tv.sdk.callback.CallBackListener;
import com.lorletec.tv.sdk.config.DWBConfigInfo;

/**
 * The TV SDK's state: the activity, the settings, the logged-in account and the game's listener.
 */
public class SDKManager {
    /**
     * Created when the class loads, so get never returns null and needs no locking.
     */
    private static final SDKManager instance = new SDKManager();

    private Activity activity;
    private CallBackListener callBackListener;
    private final Contacts contacts = new Contacts();

    /**
     * An immutable pair of the account's uuid and its access token.
     */
    public static class Account {
        public final String uuid;
        public final String accessToken;

        public Account(String uuid, String accessToken) {
            this.uuid = uuid;
            this.accessToken = accessToken;
        }
    }

    /**
     * Holds the config and the account. Only SDKManager.init sets the config, and
     * setCurrentAccount(null) marks the user as logged out.
     */
    public static class Contacts {
        private DWBConfigInfo configInfo;
        private Account currentAccount;

        public DWBConfigInfo getConfigInfo() {
            return configInfo;
        }

        public Account getCurrentAccount() {
            return currentAccount;
        }

        public void setCurrentAccount(Account account) {
            currentAccount = account;
        }
    }

    public static SDKManager get() {
        return instance;
    }

    public void init(Activity activity, CallBackListener listener) {
        this.activity = activity;
        this.callBackListener = listener;
        contacts.configInfo = new DWBConfigInfo(activity);
    }

    public Contacts getContacts() {
        return contacts;
    }

    public Activity getActivity() {
        return activity;
    }

    public CallBackListener getCallBackListener() {
        return callBackListener;
    }

    /**
     * Posts to the UI thread, so it can be called from any thread, but it needs init to have set
     * the activity.
     */
    public void showToast(final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
