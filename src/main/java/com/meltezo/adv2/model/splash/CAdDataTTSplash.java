package com.meltezo.adv2.model.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.meltezo.base.sdk.ad.api.CAdSplashData;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

/**
 * Splash ad from the Pangle SDK (type 1001), loaded by debug.TtAdLoaders. renderSplash shows it in
 * the container and passes its events to the splash listener.
 */
public class CAdDataTTSplash extends CAdSplashData {
    private final CSJSplashAd ad;

    public CAdDataTTSplash(CSJSplashAd ad, BaseAdRequestConfig config) {
        super(config);
        this.ad = ad;
    }

    @Override
    public void renderSplash(Activity activity, ViewGroup container) {
        ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                if (splashAdListener != null) splashAdListener.onAdShow();
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                if (splashAdListener != null) splashAdListener.onAdClick();
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                if (splashAdListener == null) return;
                // 1: the user skipped; otherwise the count-down ran out.
                if (closeType == 1) {
                    splashAdListener.onAdSkip();
                } else {
                    splashAdListener.onAdTimeOver();
                }
            }
        });
        ad.showSplashView(container);
    }
}
