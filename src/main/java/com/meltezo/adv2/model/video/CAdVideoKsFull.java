/*
 * Wraps a ks SDK full-screen video ad. loadAd requests one ad by numeric position ID, keeps the
 * first result in adEntity and reports to adCallBackBase. showAd then attaches an interaction
 * listener and displays the ad. The listener forwards click, skip, completion and close events to
 * rewardVideoAdListener, and sends hits keyed by a per-show hitID with the time elapsed since
 * exposureTime. On play start it also triggers a cache refill, and showAd does nothing until a
 * load has succeeded.
 */
package com.meltezo.adv2.model.video;

import android.app.Activity;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.adv2.model.cache.FullScreenAdCacheManager;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import creator.V2Log;

import java.util.List;
import java.util.Map;

public class CAdVideoKsFull extends CAdVideoBase<KsFullScreenVideoAd> {
    /**
     * Start of the current display, reset in showAd and subtracted from the current time for the
     * close and video_end durations; until the first show it holds construction time.
     */
    private Long exposureTime = System.currentTimeMillis();
    /**
     * When true, a show reports a reward on dismissal and refills through AdCacheManagerV2; when
     * false, it refills through FullScreenAdCacheManager.
     */
    protected boolean isReward;
    /**
     * Per-show identifier passed to onAdShowV2, the reward entity and the close and video_end
     * hits.
     */
    private String hitID;

    public CAdVideoKsFull(BaseAdRequestConfig config, boolean isReward, AdCallBack<CAdVideoData> adCallBack) {
        super(null, config, adCallBack);
        this.isReward = isReward;
    }

    @Override
    public int getAdType() {
        return 1019;
    }

    @Override
    public int getRenderType() {
        return 1;
    }

    @Override
    public boolean isAdEntityValid() {
        return adEntity != null && adEntity.isAdEnable();
    }

    @Override
    public void showAd(Fragment fragment) {
        // Does nothing when the fragment is detached, since there is no activity to host the ad.
        if (fragment != null && fragment.getActivity() != null) {
            showAd(fragment.getActivity());
        }
    }

    @Override
    public void showAd(Activity activity) {
        // Quietly does nothing when no ad was loaded or the loaded ad is no longer enabled.
        if (adEntity != null && adEntity.isAdEnable()) {
            // Fallback ID: a long plus a String concatenates, so time 5000 and posId "42" give
            // "500042".
            hitID = System.currentTimeMillis() + config.getPosId();
            try {
                Map<String, Object> extraInfo = adEntity.getMediaExtraInfo();
                if (extraInfo != null) {
                    Object llsid = extraInfo.get("llsid");
                    if (llsid != null) {
                        V2Log.debug("adSdk ks rewardid " + llsid);
                        // Prefers the ad's llsid from its extra info; if that value is not a Long
                        // the cast throws, the catch logs it, and the timestamp-based ID stays.
                        hitID = "" + (Long) llsid;
                    }
                }
            } catch (Exception e) {
                V2Log.error("adSdk 获取快手llsid报错 ", e);
            }
            exposureTime = System.currentTimeMillis();
            // Captured once per show, so the listener uses the reward mode in force at this call.
            final boolean rewarded = isReward;
            adEntity.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onAdClick(null);
                    }
                    hit("click", false);
                }

                @Override
                public void onPageDismiss() {
                    if (rewardVideoAdListener != null) {
                        // The reward is reported at dismissal whenever the mode is rewarded,
                        // whether the video ended or was skipped, and only when a listener is set;
                        // the close hit below is sent either way.
                        if (rewarded) {
                            hitReward("reward", "");
                            rewardVideoAdListener.onReward(new AdInfoEntity(hitID));
                        }
                        rewardVideoAdListener.onAdClose();
                    }
                    hitVideoClose("close", false, System.currentTimeMillis() - exposureTime, hitID);
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    V2Log.debug("adSdk fullcc ksfull " + getAdType() + "@" + code + "@" + extra);
                }

                @Override
                public void onVideoPlayStart() {
                    rewardVideoAdListener.onAdShowV2(null, hitID, rewarded);
                    // Rewarded shows refill AdCacheManagerV2 after the configured delayLaMs, on a
                    // Handler bound to the calling thread's looper; plain full-screen shows refill
                    // FullScreenAdCacheManager at once.
                    if (rewarded)
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AdCacheManagerV2.getInstance().startExpToLoad(CacheEventType.exposure);
                            }
                        }, AdConfigData.getInstance().getConfig().delayLaMs);
                    else
                        FullScreenAdCacheManager.startExpToLoad(CacheEventType.exposure, null);
                }

                @Override
                public void onSkippedVideo() {
                    if (rewardVideoAdListener != null)
                        rewardVideoAdListener.onSkipped();
                    hit("skip", false);
                }

                @Override
                public void onVideoPlayEnd() {
                    if (rewardVideoAdListener != null)
                        rewardVideoAdListener.onVideoComplete();
                    hitVideoClose("video_end", false, System.currentTimeMillis() - exposureTime, hitID);
                }
            });

            // The listener is attached before the activity is checked, so a null activity leaves
            // the listener set but shows nothing.
            if (activity != null)
                adEntity.showFullScreenVideoAd(activity, null);
        }
    }

    @Override
    public void loadAd() {
        // The position ID must parse as a long; a non-numeric value throws NumberFormatException
        // before any request is made.
        KsScene scene = new KsScene.Builder(Long.parseLong(config.getPosId())).build();
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                adCallBackBase.onAdFail("AdType:" + config.getAdType() + "  msg:" + msg);
                V2Log.debug("adSdk fullcc ksfull " + getAdType() + "@" + code + "@" + msg);
                // A load failure reaches the callback first and is then logged and reported as a
                // flIf info hit.
                hitInfo("flIf", false, "ksfull " + getAdType() + "@" + code + "@" + msg);
            }

            @Override
            public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> list) {
            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                // Only the first ad of the list is kept; a null or empty list counts as a failure.
                if (list != null && list.size() > 0) {
                    adEntity = list.get(0);
                    adCallBackBase.onAdLoad(CAdVideoKsFull.this);
                    V2Log.debug("adSdk fullsc " + getAdType() + " load");
                } else {
                    adCallBackBase.onAdFail("ks no ad");
                }
            }
        });
    }
}
