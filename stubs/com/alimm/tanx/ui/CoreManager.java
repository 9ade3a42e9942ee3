// Part of the Tanx ad SDK stand-in: the SDK manager that TanxSdk hands out.
package com.alimm.tanx.ui;

import android.content.Context;

import com.alimm.tanx.core.ad.ITanxCoreManager;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;

final class CoreManager implements ITanxCoreManager {
    @Override
    public String getSDKVersion() {
        return "stand-in";
    }

    @Override
    public ITanxAdLoader createAdLoader(Context context) {
        return new AdLoader();
    }
}
