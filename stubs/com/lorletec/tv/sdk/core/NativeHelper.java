// Stand-in for the TV box's native link to the paired phone (a device, not rebuilt): postData
// answers true while the link is up and keeps what was sent in `sent`. What the phone sends back
// arrives, as on the box, at RuYouSDK.onNativeData.
package com.lorletec.tv.sdk.core;

import java.util.ArrayList;
import java.util.List;

public class NativeHelper {
    public static final List<String> sent = new ArrayList<>();
    private static boolean linkUp = true;

    public static void setLinkUp(boolean up) {
        linkUp = up;
    }

    public static boolean isLinkUp() {
        return linkUp;
    }

    public static boolean postData(String data) {
        if (!linkUp) {
            return false;
        }
        sent.add(data);
        return true;
    }
}
