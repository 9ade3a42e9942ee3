// Stand-in for the Baidu ad SDK's BDAdConfig: init answers its listener on the main looper (fail
// without an app sid).
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class BDAdConfig {
    private String appsid;
    private BDAdInitListener initListener;

    private BDAdConfig() {
    }

    public interface BDAdInitListener {
        void fail();

        void success();
    }

    /**
     * Succeeds for any non-empty app sid without contacting a server, unlike the real SDK.
     */
    public void init() {
        final BDAdInitListener listener = initListener;
        final boolean ok = !TextUtils.isEmpty(appsid);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (ok) {
                    listener.success();
                } else {
                    listener.fail();
                }
            }
        });
    }

    public static final class Builder {
        private final BDAdConfig config = new BDAdConfig();

        public Builder setAppsid(String appsid) {
            config.appsid = appsid;
            return this;
        }

        /**
         * The dialog settings and debug flag are dropped here, while the real SDK applies them.
         */
        public Builder setDialogParams(BDDialogParams params) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setBDAdInitListener(BDAdInitListener listener) {
            config.initListener = listener;
            return this;
        }

        public BDAdConfig build(Context context) {
            return config;
        }
    }
}
