// Stand-in for the Tanx ad SDK's ITanxCoreManager.
package com.alimm.tanx.core.ad;

import android.content.Context;

import com.alimm.tanx.core.ad.listener.ITanxAdLoader;

public interface ITanxCoreManager {
    String getSDKVersion();

    ITanxAdLoader createAdLoader(Context context);
}
