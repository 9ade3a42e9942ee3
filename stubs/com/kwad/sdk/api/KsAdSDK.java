// Stand-in for the Kuaishou ad SDK's KsAdSDK: init answers its callback on the main looper (failure
// without an app id); the load manager makes plain ads.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    private KsAdSDK() {
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void init(Context context, final SdkConfig config) {
        post(new Runnable() {
            @Override
            public void run() {
                if (config.initCallback == null) {
                    return;
                }
                if (TextUtils.isEmpty(config.appId)) {
                    config.initCallback.onFail(-1, "no app id");
                } else {
                    config.initCallback.onSuccess();
                }
            }
        });
    }

    public static void start() {
    }

    public static String getSDKVersion() {
        return "stand-in";
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
