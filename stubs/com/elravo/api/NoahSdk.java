// Stand-in for the Noah ad SDK's NoahSdk: keeps the config.
package com.elravo.api;

import android.app.Application;

public final class NoahSdk {
    private static NoahSdkConfig config;

    private NoahSdk() {
    }

    public static void init(Application application, NoahSdkConfig sdkConfig, GlobalConfig globalConfig) {
        config = sdkConfig;
    }

    public static String getSdkVersionName() {
        return "stand-in";
    }
}
