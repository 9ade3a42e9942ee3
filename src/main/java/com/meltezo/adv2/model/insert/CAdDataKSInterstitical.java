/*
 * Adapts a Kuaishou interstitial to CAdData. The constructor parses the numeric posId and asks the
 * Kuaishou load manager for interstitials. The first one returned becomes adEntity, and the
 * caller's adCallBack gets this wrapper. Interaction callbacks are attached only in renderScreen,
 * right before showing, and they forward show, click, close and skip to eventListener.
 */
package com.meltezo.adv2.model.insert;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import java.util.List;

import creator.V2Log;

/**
 * Interstitial ad from the Kuaishou SDK (types 1087, 1187). Loading starts in the constructor; the
 * result arrives through adCallBack as onAdLoad(this) or onAdFail, and renderScreen shows it.
 */
public class CAdDataKSInterstitical extends CAdInsertBase<KsInterstitialAd> {

    private final AdCallBack<CAdData> adCallBack;

    public CAdDataKSInterstitical(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdData> adCallBack) {
        super(null, config);
        this.adCallBack = adCallBack;
        V2Log.log("adSdk **** 请求快手插屏 adType:" + config.getAdType() + "  posId:" + config.getPosId());
        long posId;
        try {
            // Kuaishou scenes take a long id. A posId such as "12ab" fails here and is reported
            // through adCallBack without any SDK request, which leaves adEntity null.
            posId = Long.parseLong(config.getPosId());
        } catch (NumberFormatException e) {
            adCallBack.onAdFail("AdType:" + config.getAdType() + "  msg:bad posId " + config.getPosId());
            return;
        }
        KsAdSDK.getLoadManager().loadInterstitialAd(new KsScene.Builder(posId).build(), new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String msg) {
                CAdDataKSInterstitical.this.adCallBack.onAdFail("AdType:" + getAdType() + "  msg:" + msg);
            }

            @Override
            public void onRequestResult(int adNumber) {
            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                // A null or empty list counts as a failed load, not as a success without an ad.
                if (list == null || list.isEmpty()) {
                    CAdDataKSInterstitical.this.adCallBack.onAdFail("AdType:" + getAdType() + "  msg:empty");
                    return;
                }
                // Only the first ad is kept, and any further ads in the list are ignored.
                adEntity = list.get(0);
                CAdDataKSInterstitical.this.adCallBack.onAdLoad(CAdDataKSInterstitical.this);
            }
        });
    }

    @Override
    public void renderScreen(Activity activity) {
        super.renderScreen(activity);
        // adEntity is null when loading failed or has not finished, so rendering reports a failure
        // instead of throwing.
        if (adEntity == null) {
            eventListener.onRenderFail();
            return;
        }
        // The listener is set at show time, so the eventListener in place at that moment receives
        // the events.
        adEntity.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                eventListener.onAdClick(null);
            }

            @Override
            public void onAdShow() {
                eventListener.onAdShow();
            }

            @Override
            public void onAdClosed() {
                eventListener.onAdClose();
            }

            // Page-dismiss and video-play events are not forwarded. For the listener, close and
            // skip are what end the ad.
            @Override
            public void onPageDismiss() {
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
            }

            @Override
            public void onVideoPlayEnd() {
            }

            @Override
            public void onVideoPlayStart() {
            }

            @Override
            public void onSkippedAd() {
                eventListener.onAdSkip();
            }
        });
        adEntity.showInterstitialAd(activity, null);
    }
}
