/*
 * Adapts a GDT splash to CAdSplashData by fetching first and showing later. The constructor builds
 * the SplashAD with a listener and calls fetchAdOnly, so the ad loads without being shown. Once it
 * has loaded, renderSplash shows it in the given container. Load results go to callBack, and
 * exposure, click and dismiss go to splashAdListener when one is set.
 */
package com.meltezo.adv2.model.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.meltezo.base.sdk.ad.api.CAdSplashData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import creator.V2Log;

/**
 * Splash ad from the GDT SDK (type 1006). Loading starts in the constructor; the result arrives
 * through callBack as onAdLoad(this) or onAdFail. renderSplash shows it in the container.
 */
public class CAdDataGdtSplash extends CAdSplashData {
    private final SplashAD splashAD;

    public CAdDataGdtSplash(Activity activity, BaseAdRequestConfig config, final AdCallBack<CAdSplashData> callBack) {
        super(config);
        V2Log.log("adSdk **** 请求广点通开屏 posId:" + config.getPosId());
        splashAD = new SplashAD(activity, config.getPosId(), new SplashADListener() {
            @Override
            public void onADLoaded(long expireTimestamp) {
                callBack.onAdLoad(CAdDataGdtSplash.this);
            }

            @Override
            public void onNoAD(AdError adError) {
                // The failure message carries the SDK's error text, followed by '@' and the
                // config's adid.
                callBack.onAdFail("AdType:" + getAdType() + "  msg:" + adError.getErrorMsg() + "@" + config.getAdid());
            }

            @Override
            public void onADPresent() {
            }

            @Override
            public void onADExposure() {
                // splashAdListener may not have been set, so each event checks it for null first.
                if (splashAdListener != null) splashAdListener.onAdShow();
            }

            @Override
            public void onADClicked() {
                if (splashAdListener != null) splashAdListener.onAdClick();
            }

            @Override
            public void onADTick(long millisUntilFinished) {
            }

            @Override
            public void onADDismissed() {
                // Every dismiss is reported as onAdTimeOver; there is no separate skip event here.
                if (splashAdListener != null) splashAdListener.onAdTimeOver();
            }
        }, 0);
        splashAD.fetchAdOnly();
    }

    @Override
    public void renderSplash(Activity activity, ViewGroup container) {
        // Meant to run after onADLoaded, because showAd displays the ad that fetchAdOnly fetched.
        splashAD.showAd(container);
    }
}
