// Stand-in for the Tanx ad SDK's TanxSplashAdView: a plain FrameLayout.
package com.alimm.tanx.core.ad.ad.template.rendering.splash;

import android.content.Context;
import android.widget.FrameLayout;

public class TanxSplashAdView extends FrameLayout {
    public TanxSplashAdView(Context context) {
        super(context);
    }
}
