/*
 * Adapts a Kuaishou splash screen to CAdSplashData. The constructor parses the numeric posId and
 * requests one splash from the Kuaishou load manager. The returned ad is kept in a field, and the
 * caller's callBack gets this wrapper. renderSplash asks that ad for its view, adds the view to
 * the container, and forwards its click, show, end, error and skip events to splashAdListener when
 * one is set.
 */
package com.meltezo.adv2.model.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.meltezo.base.sdk.ad.api.CAdSplashData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import creator.V2Log;

/**
 * Splash ad from the Kuaishou SDK (type 1071). Loading starts in the constructor; the result
 * arrives through callBack as onAdLoad(this) or onAdFail. renderSplash puts its view in the
 * container.
 */
public class CAdDataKsSplash extends CAdSplashData {
    /**
     * Set only by a successful load. renderSplash dereferences it, so renderSplash must not run
     * before callBack.onAdLoad.
     */
    private KsSplashScreenAd ad;

    public CAdDataKsSplash(BaseAdRequestConfig config, final AdCallBack<CAdSplashData> callBack) {
        super(config);
        V2Log.log("adSdk **** 请求快手开屏 posId:" + config.getPosId());
        long posId;
        try {
            // A posId that is not a whole number, such as "12ab", is reported as a failure
            // together with the adid, and no request is made.
            posId = Long.parseLong(config.getPosId());
        } catch (NumberFormatException e) {
            callBack.onAdFail("AdType:" + config.getAdType() + "  msg:bad posId " + config.getPosId() + "@" + config.getAdid());
            return;
        }
        KsAdSDK.getLoadManager().loadSplashScreenAd(new KsScene.Builder(posId).build(), new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                callBack.onAdFail("AdType:" + getAdType() + "  msg:" + msg + "@" + config.getAdid());
            }

            @Override
            public void onRequestResult(int adNumber) {
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd) {
                // The ad is stored before callBack is told, so a caller that renders from onAdLoad
                // finds it set.
                ad = splashScreenAd;
                callBack.onAdLoad(CAdDataKsSplash.this);
            }
        });
    }

    @Override
    public void renderSplash(Activity activity, ViewGroup container) {
        // The view is built for this Activity, and the interaction listener given here is bound to
        // that view.
        container.addView(ad.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (splashAdListener != null) splashAdListener.onAdClick();
            }

            @Override
            public void onAdShowError(int code, String extra) {
                // A show error and a normal end both count as time over, so the caller moves on in
                // either case.
                if (splashAdListener != null) splashAdListener.onAdTimeOver();
            }

            @Override
            public void onAdShowEnd() {
                if (splashAdListener != null) splashAdListener.onAdTimeOver();
            }

            @Override
            public void onAdShowStart() {
                if (splashAdListener != null) splashAdListener.onAdShow();
            }

            @Override
            public void onSkippedAd() {
                // A skip is reported separately from time over.
                if (splashAdListener != null) splashAdListener.onAdSkip();
            }
        }));
    }
}
