/*
 * Implemented by the game. RuYouSDK and the pay code call it for login, logout, pay results, link
 * state, errors and native-link messages.
 */
package com.lorletec.tv.sdk.callback;

/**
 * What the TV SDK tells the game.
 */
public interface CallBackListener {

    @Deprecated
    void onOperateType(int operateType);

    void onLogin(String token, String uid);

    void onPayResult(String orderID, String txnId, int coin, int cash, int state, String transCurrency,
            String payCoinName, String ext, int ch, String msgSafe);

    void onConnect(boolean connect);

    void onError(String msg);

    void onKeyCode(int keyCode, int keyValue);

    void onLogout(String msg);

    void onPostData(String msg);

    /**
     * Called with the input id and the entered text when an input_result message arrives.
     */
    void onInputRequest(String inputID, String defaultText);
}
