/*
 * Wraps a ks SDK rewarded video ad. loadAd builds a scene from the numeric position ID, attaches
 * user and device data as reward-callback extra data, and stores the first returned ad. showAd
 * attaches an interaction listener, displays the ad and registers this instance with
 * AdRequestParams. The listener keeps AdPlayState in step with play start and dismissal, forwards
 * events to rewardVideoAdListener, and sends hits keyed by a hitID read from the ad's llsid at
 * play start. A dismissal within 1500 ms of start raises a shared ks request counter and triggers
 * a reload, while a later dismissal clears it.
 */
package com.meltezo.adv2.model.video;

import decode.AdPlayState;

import cookie.AdSdkManager;

import android.app.Activity;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;

import copy.AdRequestParams;


import creator.V2Log;


import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CAdVideoKsReward extends CAdVideoBase<KsRewardVideoAd> {
    /**
     * Set only at play start, so until the first start it is 0; a dismissal before any start then
     * yields a very large duration and takes the reset branch in onPageDismiss.
     */
    private long exposureTime;
    /**
     * Assigned at play start from llsid or a timestamp fallback; any hit sent before a start
     * carries null.
     */
    private String hitID;

    public CAdVideoKsReward(BaseAdRequestConfig config, AdCallBack<CAdVideoData> adCallBack) {
        super(null, config, adCallBack);
    }

    @Override
    public int getAdType() {
        // Unlike the full-screen variant, the type comes from the request config.
        return config.getAdType();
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
        if (fragment != null && fragment.getActivity() != null) {
            showAd(fragment.getActivity());
        }
    }

    @Override
    public void showAd(Activity activity) {

        // With ksDshow equal to 1, a disabled ad is not shown; with any other value, a loaded ad
        // is shown even when isAdEnable is false.
        if (adEntity != null && (adEntity.isAdEnable() || AdConfigData.getInstance().getConfig().ksDshow != 1)) {
            adEntity.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onRewardVerify() {
                    // The reward hit and onReward use the hitID field set at play start; the local
                    // variable below only re-reads llsid for logging and shadows the field.
                    hitReward("reward", hitID);
                    if (rewardVideoAdListener != null)
                        rewardVideoAdListener.onReward(new AdInfoEntity(hitID));
                    try {
                        String hitID = getHitID();
                        if (hitID != null && hitID.length() > 3) {
                            V2Log.debug("adSdk ksd onRewardVerify " + hitID);
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onRewardVerify(Map<String, Object> map) {

                }

                @Override
                public void onExtraRewardVerify(int extraRewardType) {

                }

                @Override
                public void onRewardStepVerify(int taskType, int currentTaskStatus) {

                }

                @Override
                public void onVideoPlayStart() {
                    // AdPlayState is marked shown before anything else here and marked closed
                    // first on dismissal, so the two calls bracket each display.
                    AdPlayState.getInstance().onAdShown();
                    hitID = getHitID();
                    // Falls back to time plus position ID when llsid is missing or shorter than 3
                    // characters; for example, time 5000 and posId "42" give "500042".
                    if (hitID == null || hitID.length() < 3)
                        hitID = System.currentTimeMillis() + config.getPosId();
                    exposureTime = System.currentTimeMillis();
                    // onAdShowV2 always receives true here, because this class only serves
                    // rewarded ads.
                    rewardVideoAdListener.onAdShowV2(null, hitID, true);
                    try {
                        String hitID = getHitID();
                        if (hitID != null && hitID.length() > 3) {
                            V2Log.debug("adSdk ksd onVideoPlayStart " + hitID);
                        }
                    } catch (Exception e) {

                    }
                    hit("video_start", false);
                    // Schedules the AdCacheManagerV2 refill after delayLaMs, on a Handler bound to
                    // the calling thread's looper.
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AdCacheManagerV2.getInstance().startExpToLoad(CacheEventType.exposure);
                        }
                    }, AdConfigData.getInstance().getConfig().delayLaMs);

                }

                @Override
                public void onVideoPlayEnd() {
                    if (rewardVideoAdListener != null)
                        rewardVideoAdListener.onVideoComplete();
                    // Unlike the close hit, video_end is sent without a duration or hitID.
                    hit("video_end", false);
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    V2Log.debug("adSdk AdType ksonVideoPlayError：" + config.getAdType() + "code:" + code + "@extra:" + extra);

                }

                @Override
                public void onVideoSkipToEnd(long playDuration) {

                }

                @Override
                public void onPageDismiss() {
                    AdPlayState.getInstance().onAdClosed();
                    // The close hit and onAdClose fire before the counter update below, using the
                    // duration since play start.
                    hitVideoClose("close", false, System.currentTimeMillis() - exposureTime, hitID);
                    if (rewardVideoAdListener != null)
                        rewardVideoAdListener.onAdClose();
                    // dismissed shortly after start: bump the ks request counter and reload
                    if (System.currentTimeMillis() - exposureTime < 1500) {
                        // Example: a dismissal 800 ms after start adds 4 to isRequstKs and reloads
                        // with onend; a dismissal after 3000 ms resets the counter to 0.
                        AdCacheManagerV2.getInstance().isRequstKs.addAndGet(4);
                        AdCacheManagerV2.getInstance().startExpToLoad(CacheEventType.onend);
                    } else {
                        AdCacheManagerV2.getInstance().isRequstKs.set(0);

                    }
                }

                @Override
                public void onAdClicked() {
                    if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onAdClick(null);
                    }
                    hitClick("click", false, hitID);
                }
            });

            // showRewardVideoAd is skipped for a null activity, but the listener stays set and
            // AdRequestParams still records this instance.
            if (activity != null) adEntity.showRewardVideoAd(activity, null);
            AdRequestParams.getInstance().setParams(4, this);
        }
    }


    @Override
    public void showAd(Activity activity, AdCallBack adCallBack) {
        // Unlike showAd(Activity), this entry requires isAdEnable regardless of ksDshow, and
        // reports a failure through adCallBackBase instead of returning quietly.
        if ((adEntity != null && adEntity.isAdEnable())) {
            showAd(activity);
        } else adCallBackBase.onAdFail("广告已经移除");
    }

    @Override
    public void loadAd() {
        // The position ID must parse as a long; otherwise NumberFormatException is thrown before
        // the request.
        KsScene scene = new KsScene.Builder(Long.parseLong(config.getPosId())).build();
        Map<String, String> loadParams = new HashMap<>();
        UserProperty userProperty = AdSdkManager.getAnalytics().getUserProperty();
        // Without a user property the scene gets an empty map. A JSONException also leaves the map
        // empty, because both entries are added only after the JSON is complete.
        if (userProperty != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("appId", String.valueOf(AdSdkManager.getAnalytics().getAppId()));
                jsonObject.put("userId", String.valueOf(userProperty.getUserid()));
                jsonObject.put("deviceId", userProperty.getDevice_id());
                jsonObject.put("adId", String.valueOf(config.getAdid()));
                jsonObject.put("os", "android");
                jsonObject.put("channel", userProperty.getActiveChannel());
                jsonObject.put("ecpm", String.valueOf(config.getCoefEcpm()));
                jsonObject.put("ip", AdConfigData.getInstance().getConfig().ip);
                jsonObject.put("imei", userProperty.getImei());
                jsonObject.put("oaid",userProperty.getOaid());
                loadParams.put("thirdUserId", String.valueOf(userProperty.getUserid()));
                loadParams.put("extraData", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Set before the request, so the map travels with the scene passed to loadRewardVideoAd.
        scene.setRewardCallbackExtraData(loadParams);
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                adCallBackBase.onAdFail("AdType:" + config.getAdType() + "@msg:" + msg);
                V2Log.debug("adSdk AdType onError：" + config.getAdType() + "code:" + code + "@msg:" + msg);
            }

            @Override
            public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {
            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                // Only the first ad is kept, and req_success_sdk is hit before onAdLoad so that it
                // precedes any show; a null or empty list counts as a failure.
                if (list != null && list.size() > 0) {
                    hit("req_success_sdk", false);
                    adEntity = list.get(0);
                    adCallBackBase.onAdLoad(CAdVideoKsReward.this);
                } else {
                    adCallBackBase.onAdFail("ks no ad");
                }
            }
        });
    }

    /**
     * Returns llsid as text, or null when the ad has no extra info or no llsid, or when the lookup
     * throws; a null adEntity also ends in the catch and returns null.
     */
    private String getHitID() {
        try {
            Map<String, Object> extraInfo = adEntity.getMediaExtraInfo();
            if (extraInfo != null) {
                Object llsid = extraInfo.get("llsid");
                if (llsid != null) {
                    V2Log.debug("adSdk ks rewardid " + llsid);
                    return "" + llsid;
                }
            }
        } catch (Exception e) {
            V2Log.error("adSdk 获取快手llsid报错 ", e);
        }
        return null;
    }
}
