// Stand-in for the Tencent push SDK's settings (com.tencent.android.tpush.XGPushConfig), which no registry serves
// here. A plain stand-in: no push service is reached; settings and the badge count live in this class.
// Own code written from the app's callers; not the maker's.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class XGPushConfig {
    static final Map<String, String> vendorKeys = new HashMap<>();
    static boolean otherPushEnabled;
    static boolean debug;
    static int badgeNum;

    private XGPushConfig() {
    }

    public static void setOppoPushAppId(Context context, String appId) {
        vendorKeys.put("oppo.appId", appId);
    }

    public static void setOppoPushAppKey(Context context, String appKey) {
        vendorKeys.put("oppo.appKey", appKey);
    }

    public static void setMiPushAppId(Context context, String appId) {
        vendorKeys.put("mi.appId", appId);
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        vendorKeys.put("mi.appKey", appKey);
    }

    /** Whether the vendor channels set above are used beside the push service's own channel. */
    public static void enableOtherPush(Context context, boolean enable) {
        otherPushEnabled = enable;
    }

    /** Debug on: XGPushManager logs each operation. */
    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }

    /**
     * This only zeroes this class's counter. The push SDK clears the launcher's badge, and nothing
     * here touches the launcher.
     */
    public static void resetBadgeNum(Context context) {
        badgeNum = 0;
    }

    public static void resetHuaweiBadgeNum(Context context) {
        badgeNum = 0;
    }
}
