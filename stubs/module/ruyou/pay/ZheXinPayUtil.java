// Stand-in for the zhexin phone pay library (billing, not to be had here), which ZheXinPay reaches
// by reflection: each pay is kept in `requests` and answered unpaid (what 1) through the handler.
package module.ruyou.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class ZheXinPayUtil {
    public static final List<String> requests = new ArrayList<>();

    public static void init(Context context, String json) {
    }

    public static void pay(Activity activity, String orderNo, String productName, String chargingPoint, int amount,
            String extra, Handler handler) {
        requests.add(orderNo + " " + productName + " " + amount);
        handler.sendEmptyMessage(1);
    }
}
