/*
 * Tests RuYouSDK login, payment routing and the native data link inside the launched app, with
 * GameServer answering its HTTP calls. listener turns every SDK callback into one line in heard,
 * so tests assert on the order and text of callbacks; start registers it and waits for the two
 * lines that init produces. NativeHelper.sent holds the JSON messages sent to the native side and
 * ZheXinPayUtil.requests holds the library's pay requests, and both are cleared per test.
 * resetPayClock zeroes PayUtil's last_pay_time, so a payment in an earlier test cannot get the
 * first payment here refused.
 */
package com.lorletec.tv.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.snake.dwb.AppStart;
import com.game.snake.server.GameServer;
import com.lorletec.tv.sdk.callback.AccountListener;
import com.lorletec.tv.sdk.callback.CallBackListener;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.http.HttpCallBack;
import com.lorletec.tv.sdk.util.http.HttpHelper;
import com.lorletec.tv.sdk.util.pay.PayUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import module.ruyou.pay.ZheXinPayUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class RuYouSDKTest extends AppStart {
    private final List<String> heard = new ArrayList<String>();

    private final CallBackListener listener = new CallBackListener() {
        public void onOperateType(int operateType) {
        }

        public void onLogin(String token, String uid) {
            heard.add("login " + token + " " + uid);
        }

        public void onPayResult(String orderID, String txnId, int coin, int cash, int state, String transCurrency,
                String payCoinName, String ext, int ch, String msgSafe) {
            // Keeps only the order, txnId, coin, state and ext in the line; cash and the other
            // arguments are left out.
            heard.add("pay " + orderID + " " + txnId + " " + coin + " " + state + " " + ext);
        }

        public void onConnect(boolean connect) {
            heard.add("connect " + connect);
        }

        public void onError(String msg) {
            heard.add("error " + msg);
        }

        public void onKeyCode(int keyCode, int keyValue) {
            heard.add("key " + keyCode + " " + keyValue);
        }

        public void onLogout(String msg) {
            heard.add("logout");
        }

        public void onPostData(String msg) {
            heard.add("data " + msg);
        }

        public void onInputRequest(String inputID, String defaultText) {
            heard.add("input " + inputID + " " + defaultText);
        }
    };

    @Before
    public void start() throws Exception {
        NativeHelper.sent.clear();
        ZheXinPayUtil.requests.clear();
        // Each test starts with the channel mapped to the zhexin pay type, which undoes any change
        // an earlier test made.
        GameServer.payTypes.put("snake_channel", "zhexin");
        RuYouSDK.init(activity, listener);
        // init answers first with login and then with connect, so two entries mark it done.
        AppStart.until(() -> heard.size() == 2);
        resetPayClock();
    }

    /** Each test pays as if the last payment were long past. */
    public static void resetPayClock() throws Exception {
        // The field is private and static, so it is set by reflection with a null target.
        Field lastPay = PayUtil.class.getDeclaredField("last_pay_time");
        lastPay.setAccessible(true);
        lastPay.set(null, 0L);
    }

    private String uuid() {
        return SDKManager.get().getContacts().getCurrentAccount().uuid;
    }

    @Test
    public void loginAccountAndLogout() throws Exception {
        SDKManager.Account account = SDKManager.get().getContacts().getCurrentAccount();
        // Login reports the current account's access token and uuid, followed by "connect true".
        assertEquals(List.of("login " + account.accessToken + " " + account.uuid, "connect true"), heard);
        List<String> details = new ArrayList<String>();
        AccountListener detailListener = new AccountListener() {
            public void onSuccess(JSONObject object) {
                details.add(object.optString("nickname"));
            }

            public void onFailure(int code, String msg) {
                details.add("failed " + code);
            }
        };
        // The real token yields the nickname 玩家 followed by the uuid, and a stale token fails with
        // code 2; the two answers may arrive in either order, hence containsAll.
        RuYouSDK.getAccountDetail(account.uuid, account.accessToken, detailListener);
        RuYouSDK.getAccountDetail(account.uuid, "stale", detailListener);
        AppStart.until(() -> details.size() == 2);
        assertTrue(details.containsAll(List.of("玩家" + account.uuid, "failed 2")));
        // logout reports before returning, so its entry is already the third one with no waiting.
        RuYouSDK.logout();
        assertEquals("logout", heard.get(2));
        // A changed app secret makes a new init fail with a login error; finally restores the
        // secret for the other tests.
        GameServer.appSecrets.put("snake_dwb_key", "changed");
        try {
            RuYouSDK.init(activity, listener);
            AppStart.until(() -> heard.size() == 4);
            assertEquals("error 登录失败", heard.get(3));
        } finally {
            GameServer.appSecrets.put("snake_dwb_key", "snake_dwb_secret");
        }
    }

    @Test
    public void zhexinOnAPhonePaysThroughItsLibrary() throws Exception {
        // The first pay is accepted; a second pay straight after is refused with the in-progress
        // toast and adds no pay request of its own.
        assertTrue(RuYouSDK.pay("金币", 600, 1, 600, "G7", "http://notify.example:8989/n", "G7"));
        assertFalse(RuYouSDK.pay("金币", 600, 1, 600, "G8", "", ""));
        assertEquals("正在支付中，请稍后...", ShadowToast.getTextOfLatestToast());
        AppStart.until(() -> heard.size() == 3);
        // The library request holds a SYS-plus-digits system order, the item name and the amount;
        // that system order comes back as the txnId with state 1.
        assertTrue(ZheXinPayUtil.requests.get(0).matches("SYS\\d+ 金币 600"));
        String order = ZheXinPayUtil.requests.get(0).split(" ")[0];
        assertEquals("pay G7 " + order + " 600 1 G7", heard.get(2));
        // State 1 goes with the cancel toast, and the server ends up recording "1" for the same
        // system order.
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        AppStart.until(() -> "1".equals(GameServer.payResults.get(order)));
    }

    @Test
    @Config(qualifiers = "television")
    public void zhexinOnATvPaysThroughTheLink() throws Exception {
        // On a television configuration, the payment goes over the native link as a zhexin_pay
        // JSON message that carries sys_order_id.
        RuYouSDK.pay("金币", 600, 1, 600, "T1", "", "T1");
        AppStart.until(() -> !NativeHelper.sent.isEmpty());
        JSONObject sent = new JSONObject(NativeHelper.sent.get(0));
        assertEquals("zhexin_pay", sent.getString("type"));
        String order = sent.getJSONObject("data").getString("sys_order_id");
        // A pay_result with code 0 sent back over the link completes the payment: a success toast,
        // state 0 in the callback, and "0" recorded by the server.
        RuYouSDK.onNativeData("{\"type\":\"pay_result\",\"data\":{\"code\":0}}");
        AppStart.idle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("pay T1 " + order + " 600 0 T1", heard.get(2));
        AppStart.until(() -> "0".equals(GameServer.payResults.get(order)));
    }

    private void payAndAwaitTheOrder(String orderId) throws Exception {
        resetPayClock();
        // Counts the tradeOrder requests before paying, so the wait ends only once this payment's
        // order request has reached the server; the sleep and idle then let its answer be handled.
        long orders = GameServer.requests.stream().filter(r -> r.contains("tradeOrder")).count();
        assertTrue(RuYouSDK.pay("金币", 600, 1, 600, orderId, "", ""));
        AppStart.until(() -> GameServer.requests.stream().filter(r -> r.contains("tradeOrder")).count() > orders);
        Thread.sleep(100);
        AppStart.idle();
    }

    @Test
    public void otherUnknownAndRefusedOrders() throws Exception {
        // The second pay type ends in the cancel toast and one more heard entry; the unknown type
        // and the wrong secret add nothing, and none of the three reaches ZheXinPayUtil.
        GameServer.payTypes.put("snake_channel", "xiaomi");
        payAndAwaitTheOrder("X1");
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertEquals(3, heard.size());
        GameServer.payTypes.put("snake_channel", "unknown");
        payAndAwaitTheOrder("X2");
        GameServer.payTypes.put("snake_channel", "zhexin");
        GameServer.appSecrets.put("snake_dwb_key", "changed");
        try {
            payAndAwaitTheOrder("X3");
        } finally {
            GameServer.appSecrets.put("snake_dwb_key", "snake_dwb_secret");
        }
        assertEquals(3, heard.size());
        assertTrue(ZheXinPayUtil.requests.isEmpty());
    }

    @Test
    public void nativeLinkCarriesBothWays() throws Exception {
        // Outgoing calls become JSON messages in call order: request_input carries multiLine as
        // passed, and postData wraps the text in a data field.
        assertTrue(RuYouSDK.sendRequestInput("name", "snake", 1, 12, true));
        assertTrue(RuYouSDK.postData("hello"));
        JSONObject input = new JSONObject(NativeHelper.sent.get(0));
        assertEquals("request_input", input.getString("type"));
        assertTrue(input.getJSONObject("data").getBoolean("multiLine"));
        assertEquals("hello", new JSONObject(NativeHelper.sent.get(1)).getJSONObject("data").getString("data"));
        // Incoming key_event and input_result messages map to their own callbacks; any other type
        // is passed whole to onPostData.
        RuYouSDK.onNativeData("{\"type\":\"key_event\",\"data\":{\"keyCode\":19,\"keyValue\":1}}");
        RuYouSDK.onNativeData("{\"type\":\"input_result\",\"data\":{\"inputID\":\"name\",\"text\":\"Bo\"}}");
        RuYouSDK.onNativeData("{\"type\":\"chat\"}");
        assertEquals(List.of("key 19 1", "input name Bo", "data {\"type\":\"chat\"}"), heard.subList(2, 5));
    }

    @Test
    public void httpHelperReachesTheServer() throws Exception {
        List<String> answers = new ArrayList<String>();
        // downloadFile answers with the local path of the saved file, whose size must equal that
        // of stubs/res/wxappicon.png.
        HttpHelper.downloadFile("http://icons.example:4001/res/wxappicon.png", new HashMap<String, String>(), new HttpCallBack() {
            public void onSuccess(JSONObject jsonObject) {
                answers.add(jsonObject.optString("path"));
            }

            public void onError(int code, String msg) {
                answers.add("error " + code);
            }
        });
        // submitPlayTime gives no callback, so the test waits for a takePlayTime request carrying
        // the uuid to reach the server.
        HttpHelper.submitPlayTime(uuid(), "token", "snake_dwb_key", "snake_channel");
        AppStart.until(() -> answers.size() == 1);
        assertEquals(new File("stubs/res/wxappicon.png").length(), new File(answers.get(0)).length());
        AppStart.until(() -> GameServer.requests.stream().anyMatch(r -> r.contains("takePlayTime") && r.contains(uuid())));
    }
}
