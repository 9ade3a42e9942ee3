// Stand-in for the Tanx ad SDK's TanxSdk: init answers on the main looper (error without an app id);
// after a successful init the SDK manager makes plain ad loaders.
package com.alimm.tanx.ui;

import android.content.Context;
import android.text.TextUtils;

import com.alimm.tanx.core.TanxInitListener;
import com.alimm.tanx.core.ad.ITanxCoreManager;
import com.alimm.tanx.core.config.TanxConfig;
import com.alimm.tanx.core.utils.UIThreadUtils;

public final class TanxSdk {
    private static ITanxCoreManager manager;

    private TanxSdk() {
    }

    public static void init(Context context, final TanxConfig config, final TanxInitListener listener) {
        UIThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (config == null || TextUtils.isEmpty(config.getAppId())) {
                    if (listener != null) {
                        listener.error(-1, "no app id");
                    }
                    return;
                }
                manager = new CoreManager();
                if (listener != null) {
                    listener.succ();
                }
            }
        });
    }

    /** Null until an init has succeeded. */
    public static ITanxCoreManager getSDKManager() {
        return manager;
    }
}
