// Stand-in for the Pangle ad SDK's TTAdSdk: init keeps the config, start answers success on the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    static Context context;
    static TTAdConfig config;
    private static TTAdManager manager;

    private TTAdSdk() {
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config) {
        TTAdSdk.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        TTAdSdk.config = config;
    }

    /** Answers fail when init was not called first, else success. */
    public static void start(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (config == null) {
                    callback.fail(-1, "init not called");
                } else {
                    callback.success();
                }
            }
        });
    }

    public static synchronized TTAdManager getAdManager() {
        if (manager == null) {
            manager = new TTAdManager();
        }
        return manager;
    }

    /** Keeps the newer config's data; nothing is sent anywhere. */
    public static void updateAdConfig(TTAdConfig update) {
        if (config == null) {
            config = update;
        } else if (update != null) {
            config.data = update.data;
        }
    }
}
