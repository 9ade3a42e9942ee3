/*
 * Wraps a GDT UnifiedInterstitialAD. The constructor logs the request, creates the ad with the
 * activity and the config's position id, and calls loadAD at once. The listener reports a loaded
 * ad or a failure to adCallBack. It forwards exposure, click, close and render failure to the base
 * class's eventListener. renderScreen calls the base version and then shows the ad.
 */
package com.meltezo.adv2.model;

import android.app.Activity;

import com.meltezo.adv2.model.insert.CAdInsertBase;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import creator.V2Log;

/**
 * Interstitial ad from the GDT SDK (type 1057). Loading starts in the constructor; the result
 * arrives through adCallBack as onAdLoad(this) or onAdFail, and renderScreen shows it.
 */
public class CAdDataGdtTemplate extends CAdInsertBase<UnifiedInterstitialAD> {

    private final AdCallBack<CAdData> adCallBack;

    public CAdDataGdtTemplate(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdData> adCallBack) {
        super(null, config);
        this.adCallBack = adCallBack;
        V2Log.log("adSdk **** 请求广点通插屏 adType:" + config.getAdType() + "  posId:" + config.getPosId());
        adEntity = new UnifiedInterstitialAD(activity, config.getPosId(), new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // onAdLoad hands over this wrapper, not the GDT object, so callers work with the
                // CAdData.
                CAdDataGdtTemplate.this.adCallBack.onAdLoad(CAdDataGdtTemplate.this);
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onNoAD(AdError adError) {
                // The failure message joins the ad type and GDT's error text, as "AdType:" then
                // the type, then "  msg:" and the error message.
                CAdDataGdtTemplate.this.adCallBack.onAdFail("AdType:" + getAdType() + "  msg:" + adError.getErrorMsg());
            }

            @Override
            public void onADOpened() {
            }

            @Override
            public void onADExposure() {
                eventListener.onAdShow();
            }

            @Override
            public void onADClicked() {
                eventListener.onAdClick(null);
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                eventListener.onAdClose();
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail() {
                eventListener.onRenderFail();
            }
        });
        // loadAD is called last, after adCallBack has been assigned, because the listener reads
        // that field when the SDK answers.
        adEntity.loadAD();
    }

    @Override
    public void renderScreen(Activity activity) {
        super.renderScreen(activity);
        adEntity.show();
    }
}
