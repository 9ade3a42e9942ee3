// Stand-in for the Taku (AnyThink) ad SDK's ATSDK: keeps the app's settings.
package com.anythink.core.api;

import android.content.Context;

public final class ATSDK {
    private static String appId;
    private static ATUserDeviceInfo deviceInfo;

    private ATSDK() {
    }

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
    }

    /**
     * Empty here, while the real SDK turns on its network debug logging with this flag.
     */
    public static void setNetworkLogDebug(boolean debug) {
    }

    public static void start() {
    }

    public static String getSDKVersionName() {
        return "stand-in";
    }

    public static void setATUserDeviceInfo(ATUserDeviceInfo info) {
        deviceInfo = info;
    }
}
