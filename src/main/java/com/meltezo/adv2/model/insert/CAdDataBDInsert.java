/*
 * Adapts a Baidu express interstitial to CAdData. The constructor creates the SDK ad on the
 * Activity, attaches one listener for both load results and show-time events, and then calls load.
 * Load success and failure go to the caller's adCallBack, while exposure, click, close and
 * exposure failure go to the base's eventListener. renderScreen shows the ad only if the SDK
 * reports it ready.
 */
package com.meltezo.adv2.model.insert;

import android.app.Activity;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import creator.V2Log;

/**
 * Interstitial ad from the Baidu SDK (type 1101). Loading starts in the constructor; the result
 * arrives through adCallBack as onAdLoad(this) or onAdFail, and renderScreen shows it.
 */
public class CAdDataBDInsert extends CAdInsertBase<ExpressInterstitialAd> {

    private final AdCallBack<CAdData> adCallBack;

    public CAdDataBDInsert(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdData> adCallBack) {
        // No SDK object exists yet, so the base gets null. adEntity is set right after and is in
        // place before load is called.
        super(null, config);
        this.adCallBack = adCallBack;
        V2Log.log("adSdk **** 请求百度插屏 adType:" + config.getAdType() + "  posId:" + config.getPosId());
        adEntity = new ExpressInterstitialAd(activity, config.getPosId());
        // The listener is attached before load() so that no load result arrives without a
        // receiver.
        adEntity.setLoadListener(new ExpressInterstitialListener() {
            @Override
            public void onADLoaded() {
                CAdDataBDInsert.this.adCallBack.onAdLoad(CAdDataBDInsert.this);
            }

            @Override
            public void onAdClick() {
                // Show-time events go to eventListener from the base, while load results go to
                // adCallBack.
                eventListener.onAdClick(null);
            }

            @Override
            public void onAdClose() {
                eventListener.onAdClose();
            }

            @Override
            public void onAdFailed(int errorCode, String message) {
                // A failed request is reported with the ad type and the SDK message. The error
                // code is not passed on.
                CAdDataBDInsert.this.adCallBack.onAdFail("AdType:" + getAdType() + "  msg:" + message);
            }

            @Override
            public void onNoAd(int errorCode, String message) {
                // An empty fill ends the same way as a failed request, as onAdFail.
                CAdDataBDInsert.this.adCallBack.onAdFail("AdType:" + getAdType() + "  msg:" + message);
            }

            @Override
            public void onADExposed() {
                eventListener.onAdShow();
            }

            @Override
            public void onADExposureFailed() {
                eventListener.onRenderFail();
            }

            // Cache and landing-page events are not forwarded.
            @Override
            public void onAdCacheSuccess() {
            }

            @Override
            public void onAdCacheFailed() {
            }

            @Override
            public void onLpClosed() {
            }
        });
        adEntity.load();
    }

    @Override
    public void renderScreen(Activity activity) {
        super.renderScreen(activity);
        // If the ad is not ready, because it is still loading or failed to load, it is not shown
        // and the listener gets onRenderFail instead.
        if (adEntity.isReady()) {
            adEntity.show();
        } else {
            eventListener.onRenderFail();
        }
    }
}
