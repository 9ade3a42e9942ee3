/*
 * Adapts the GDT UnifiedInterstitialAD to the SDK's CAdVideoBase full-screen video contract.
 * loadAd obtains an interstitial from getIAD, reusing the existing one for an unchanged position,
 * and starts loadFullScreenAD. The listener then reports the result: onADReceive attaches a media
 * listener and calls onAdLoad, while onNoAD reports a failure. After a successful load, showAd
 * displays the ad. Exposure, click, video and close callbacks emit hit events and forward to
 * rewardVideoAdListener, and exposure also triggers a cache refill. hitID, exposureTime and
 * currentPosId are shared between showAd and the listener callbacks.
 */
package com.meltezo.adv2.model.video;

import android.app.Activity;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.adv2.model.cache.FullScreenAdCacheManager;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

import creator.V2Log;

public class CAdDataGDTFullScreenVideoInteraction extends CAdVideoBase<UnifiedInterstitialAD> {

    private Activity activity;
    private BaseAdRequestConfig config;
    /**
     * When true, each close emits a reward and exposure refills through AdCacheManagerV2 after a
     * delay; when false, exposure refills through FullScreenAdCacheManager at once.
     */
    protected boolean isReward = false;

    @Override
    public void showAd(Fragment fragment) {
        // With no entity or an invalid one, nothing is shown and no callback fires.
        if (adEntity == null || !adEntity.isValid()) {
            return;
        }
        // This is a fallback ID built by string concatenation, so 1000 followed by posId "p1"
        // gives "1000p1".
        hitID = System.currentTimeMillis() + config.getPosId();
        try {
            // A null extra-info map or a non-String request_id throws, is caught and logged, and
            // the fallback ID is kept.
            Object request_id = adEntity.getExtraInfo().get("request_id");
            if (request_id != null) {
                hitID = (String) request_id;
            }
        } catch (Exception e) {
            V2Log.log("adSdk 获取gdt id err");
        }
        // Close durations are measured from this timestamp.
        exposureTime = System.currentTimeMillis();
        // The stored activity is used here; the fragment argument is ignored.
        adEntity.showFullScreenAD(activity);
    }

    @Override
    public void showAd(Activity activity) {
        if (adEntity == null || !adEntity.isValid()) {
            return;
        }
        // This overload sets neither hitID nor exposureTime, so closes report durations from
        // construction or from an earlier show.
        adEntity.showFullScreenAD(activity);
    }

    public CAdDataGDTFullScreenVideoInteraction(Activity activity, BaseAdRequestConfig config, boolean isReward, AdCallBack<CAdVideoData> adCallBack) {
        super(null, config, adCallBack);
        this.activity = activity;
        this.config = config;
        this.isReward = isReward;
    }

    private UnifiedInterstitialAD getIAD() {
        V2Log.log("adSdk fullcc gdtfull " + getAdType() + "@开始加载 ");
        // isRd captures the flag at the moment the listener is built and drives onAdShowV2 and the
        // reward. The refill branch in onADExposure instead reads the live isReward field.
        boolean isRd = isReward;
        UnifiedInterstitialADListener listener = new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // The callback depends on loadAd having assigned adEntity before loading began;
                // without it, the load is reported as a failure.
                if (adEntity == null) {
                    adCallBackBase.onAdFail("GDTFullScreenVideoAd load failed");
                    V2Log.log("adSdk fullcc gdtfull ：" + getConfig().getAdid() + "@load failed");
                    return;
                }
                V2Log.log("adSdk fullsc " + getAdType() + " load");
                adEntity.setMediaListener(new UnifiedInterstitialMediaListener() {
                    @Override
                    public void onVideoInit() {

                    }

                    @Override
                    public void onVideoLoading() {
                        // The download hit and onDownloadStart fire only while isStartDownLoad is
                        // false, and this method never resets that flag.
                        if (!isStartDownLoad) {
                            hit("download", true);
                            isStartDownLoad = true;
                            rewardVideoAdListener.onDownloadStart();
                        }
                    }

                    @Override
                    public void onVideoReady(long videoDuration) {

                    }

                    @Override
                    public void onVideoStart() {

                    }

                    @Override
                    public void onVideoPause() {

                    }

                    @Override
                    public void onVideoComplete() {
                        hit("video_end", false);
                        rewardVideoAdListener.onVideoComplete();
                    }

                    @Override
                    public void onVideoError(AdError adError) {
                        hitInfo("flIf", false, "gdt " + getAdType() + "@" + adError.getErrorMsg() + " error");
                        V2Log.log("adSdk fullcc gdt " + getAdType() + "@" + adError.getErrorMsg() + " error");
                    }

                    @Override
                    public void onVideoPageOpen() {

                    }

                    @Override
                    public void onVideoPageClose() {
                        // Closing the video page reports video_end with the time since exposure,
                        // then reports the ad as skipped.
                        hitVideoClose("video_end", false, System.currentTimeMillis() - exposureTime, hitID);
                        rewardVideoAdListener.onSkipped();
                    }
                });
                adCallBackBase.onAdLoad(CAdDataGDTFullScreenVideoInteraction.this);
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADExposure() {
                try {
                    Object request_id = adEntity.getExtraInfo().get("request_id");
                    if (request_id != null) {
                        hitID = (String) request_id;
                    }
                } catch (Exception e) {
                    V2Log.log("adSdk 获取gdt id err");
                }
                // hitID is the request_id when one is available, otherwise the value set in
                // showAd, or null if neither has been set.
                rewardVideoAdListener.onAdShowV2(null, hitID, isRd);
                if (isReward) {
                    // Reward ads refill the cache after the configured delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AdCacheManagerV2.getInstance().startExpToLoad(CacheEventType.exposure);
                        }
                    }, AdConfigData.getInstance().getConfig().delayLaMs);
                } else {
                    FullScreenAdCacheManager.startExpToLoad(CacheEventType.exposure, null);
                }
            }

            @Override
            public void onADClicked() {
                hit("click", false);
                rewardVideoAdListener.onAdClick(null);
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADClosed() {
                // For reward ads, the reward is emitted on every close, before onAdClose, so
                // listeners receive onReward first.
                hitVideoClose("close", false, System.currentTimeMillis() - exposureTime, hitID);
                if (isRd) {
                    hit("reward", false);
                    rewardVideoAdListener.onReward(new AdInfoEntity(hitID));
                }
                rewardVideoAdListener.onAdClose();
            }

            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onRenderFail() {

            }

            @Override
            public void onNoAD(AdError adError) {
                // A failed load is counted as a download_failed hit and reported to the callback
                // with the SDK's error message.
                hit("download_failed", true);
                V2Log.log("adSdk fullcc gdtfull ：" + getConfig().getAdid() + "@load onNoAD " + adError.getErrorMsg() + "@" + adError.getErrorCode());
                adCallBackBase.onAdFail(adError.getErrorMsg());
            }
        };
        UnifiedInterstitialAD iad;
        String posId = config.getPosId();
        // When the position is unchanged and an entity exists, the old instance is reused, and the
        // listener built above is discarded in favour of the one it was created with.
        if (!posId.equals(currentPosId) || adEntity == null) {
            // 新建
            iad = new UnifiedInterstitialAD(activity, posId, listener);
            currentPosId = posId;
        } else {
            // 使用原有的
            iad = adEntity;
        }
        return iad;
    }

    private void setVideoOption() {
    }

    @Override
    public int getAdType() {
        return 1084;
    }

    @Override
    public int getRenderType() {
        return 1;
    }

    @Override
    public void loadAd() {
        // adEntity is assigned before loadFullScreenAD runs, so listener callbacks can see it.
        adEntity = getIAD();
        setVideoOption();
        adEntity.loadFullScreenAD();
    }

    /**
     * hitID stays null until showAd or an exposure callback sets it.
     */
    private String hitID;
    private Long exposureTime = System.currentTimeMillis();
    /**
     * currentPosId starts out null, so the first call to getIAD always creates a new interstitial.
     */
    private String currentPosId;
}
