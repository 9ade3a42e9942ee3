// Stand-in for the Sigmob ad SDK's WindAds: init and start answer on the main looper (init fails
// without an app id; start fails before init).
package com.sigmob.windad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class WindAds {
    private static final WindAds INSTANCE = new WindAds();
    private WindAdOptions options;

    private WindAds() {
    }

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    public static String getVersion() {
        return "stand-in";
    }

    /**
     * This stub ignores the context and never asks the custom controller for device ids, unlike
     * the SDK.
     */
    public boolean init(Context context, WindAdOptions options, final OnInitializationListener listener) {
        final boolean ok = options != null && !TextUtils.isEmpty(options.appId);
        if (ok) {
            this.options = options;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (ok) {
                    listener.onInitializationSuccess();
                } else {
                    listener.onInitializationFail("no app id");
                }
            }
        });
        return ok;
    }

    public void start(final OnStartListener listener) {
        final boolean ok = options != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (ok) {
                    listener.onStartSuccess();
                } else {
                    listener.onStartFail("init not done");
                }
            }
        });
    }
}
