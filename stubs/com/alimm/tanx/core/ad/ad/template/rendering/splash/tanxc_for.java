// Stand-in for the Tanx ad SDK's express splash ad (its name in the SDK is tanxc_for): wraps a loaded
// splash ad for the context it shows in.
package com.alimm.tanx.core.ad.ad.template.rendering.splash;

import android.content.Context;

import com.alimm.tanx.core.ad.ad.splash.ITanxSplashAd;
import com.alimm.tanx.core.ad.listener.INewTanxExpressAd;

public class tanxc_for implements INewTanxExpressAd {
    final Context context;
    final ITanxSplashAd ad;

    public tanxc_for(Context context, ITanxSplashAd ad) {
        this.context = context;
        this.ad = ad;
    }
}
