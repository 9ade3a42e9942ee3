/*
 * Wraps the Ali rewarded video SDK in the CAdVideoBase contract. loadAd requests an ad for the
 * configured position. onAdLoaded stores the ad in adEntity and reports it through adCallBackBase,
 * and after that a showAd overload calls adEntity.show(). onAdShown fixes hitID and exposureTime,
 * which the later click, reward and close hits reuse, and schedules a cache refill.
 */
package com.meltezo.adv2.model.video;

import decode.AdPlayState;


import android.app.Activity;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.elravo.api.AdError;
import com.elravo.api.RewardedVideoAd;

import creator.V2Log;

import convert.StringUtils;

import copy.AdRequestParams;


/**
 * Description: 激励广告
 */
public class CAdVideoAliReward extends CAdVideoBase<RewardedVideoAd> {
    /**
     * Kept for loadAd, which needs an Activity for RewardedVideoAd.getAd; the base constructor
     * gets null instead.
     */
    private Activity activity;
    /**
     * Passed to onAdShowV2 at exposure; it stays empty unless setShowReason runs before the ad
     * shows.
     */
    private String showReason = "";
    private long exposureTime;
    private String hitID;

    @Override
    public void showAd(Fragment fragment) {
        if (fragment != null && fragment.getActivity() != null) {
            showAd(fragment.getActivity());
        }
    }

    /**
     * The activity argument is unused. Any exception from show, including one from a null
     * adEntity, is only logged, and setParams still runs with a fixed code and this instance.
     */
    @Override
    public void showAd(Activity activity) {
        V2Log.log("adSdk 开始播放阿里广告 ");
        try {
            adEntity.show();
        } catch (Exception e) {
            V2Log.log("adSdk 播放阿里广告错误 " + e.getMessage());
        }
        AdRequestParams.getInstance().setParams(5, this);
    }

    @Override
    public void showAd(Activity activity, AdCallBack cb) {
        // adEntity is set only in onAdLoaded, so null means no ad has loaded and cb receives the
        // failure instead.
        if (adEntity != null) {
            showAd(activity);
        } else {
            cb.onAdFail("广告已经移除");
        }
    }

    public CAdVideoAliReward(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdVideoData> adCallBack) {
        super(null, config, adCallBack);
        this.activity = activity;
    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }

    @Override
    public int getRenderType() {
        return 1;
    }

    @Override
    public void loadAd() {
        RewardedVideoAd.AdListener adListener = new RewardedVideoAd.AdListener() {
            @Override
            public void onAdClicked(RewardedVideoAd rewardedVideoAd) {
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdClick(null);
                }
                hitClick("click", false, hitID);
                isClick = true;
            }

            @Override
            public void onAdClosed(RewardedVideoAd rewardedVideoAd) {
                AdPlayState.getInstance().onAdClosed();
                // Example: shown at 1000 ms and closed at 31000 ms reports 30000 ms. Without a
                // prior onAdShown, exposureTime is still 0 and the raw current time is reported.
                hitVideoClose("close", false, System.currentTimeMillis() - exposureTime, hitID);
                if (rewardVideoAdListener != null)
                    rewardVideoAdListener.onAdClose();
            }

            @Override
            public void onAdError(AdError adError) {
                // The ad type, SDK error code and message are joined into one string, used for
                // both the callback and the log.
                adCallBackBase.onAdFail("adSdk ali " + config.getAdType() + "@code" + adError.getErrorCode() + "@msg" + adError.getErrorMessage());
                V2Log.log("adSdk ali onAdError " + config.getAdType() + "@code" + adError.getErrorCode() + "@msg" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(RewardedVideoAd rewardedVideoAd) {
                hit("req_success_sdk", false);
                V2Log.log("adSdk ali " + config.getAdType() + "加载成功");
                // adEntity is assigned before onAdLoad so code reacting to the load can show the
                // ad at once.
                adEntity = rewardedVideoAd;
                adCallBackBase.onAdLoad(CAdVideoAliReward.this);
            }

            @Override
            public void onAdShown(RewardedVideoAd rewardedVideoAd) {
                AdPlayState.getInstance().onAdShown();
                hitID = rewardedVideoAd.getSessionId();
                // fall back to a generated id when the SDK gives no session id
                if (StringUtils.isNullOrEmpty(hitID)) {
                    hitID = System.currentTimeMillis() + "-" + config.getPosId();
                }
                exposureTime = System.currentTimeMillis();
                V2Log.log("adSdk ali **** 视频曝光: " + config.getAdType() + " reqid:" + hitID);
                rewardVideoAdListener.onAdShowV2(showReason, hitID, true);
                // new Handler() binds to the looper of the thread running this callback; after
                // delayLaMs milliseconds the cache manager gets an exposure event through
                // startExpToLoad.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdCacheManagerV2.getInstance().startExpToLoad(CacheEventType.exposure);
                    }
                }, AdConfigData.getInstance().getConfig().delayLaMs);
            }

            @Override
            public void onRewarded(RewardedVideoAd rewardedVideoAd) {
                // Sends the reward hit with the exposure id plus fixed zero and empty extras, then
                // hands the listener an AdInfoEntity carrying the same id.
                hitTTReward("reward", hitID, 0, "");
                if (rewardVideoAdListener != null)
                    rewardVideoAdListener.onReward(new AdInfoEntity(hitID));
            }

            @Override
            public void onVideoEnd(RewardedVideoAd rewardedVideoAd) {
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onVideoComplete();
                }
            }

            @Override
            public void onVideoStart(RewardedVideoAd rewardedVideoAd) {
                V2Log.log("adSdk ali onVideoStart");
            }
        };
        // Loading is asynchronous: every outcome arrives through adListener, which is built anew
        // on each call.
        RewardedVideoAd.getAd(activity, config.getPosId(), adListener);
    }

    public void setShowReason(String showReason) {
        this.showReason = showReason;
    }
}
