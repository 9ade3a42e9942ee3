/*
 * Wraps a Baidu express interstitial ad as a reward-style video ad. loadAd builds the ad on the
 * application context and stores it in adEntity only when it reports loaded, then calls
 * adCallBackBase.onAdLoad; load and no-ad failures go to onAdFail. The showAd overloads end in the
 * Activity version, which plays the stored ad. Exposure, click and close callbacks then update
 * AdPlayState, send hit reports and drive rewardVideoAdListener. Every close counts as a reward,
 * and exposure schedules the next cache load after a delay.
 */
package com.meltezo.adv2.model.video;

import cookie.AdSdkManager;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;


import copy.AdRequestParams;

import creator.V2Log;

import decode.AdPlayState;

public class CAdFullBaiduReward extends CAdVideoBase<ExpressInterstitialAd> {

    private Activity activity;

    private String hitID;
    private long exposureTime;
    private String showReason = "";

    @Override
    public void showAd(Fragment fragment) {
        // A fragment not attached to an activity is ignored without any callback.
        if (null != fragment && fragment.getActivity() != null) {
            this.showAd(fragment.getActivity());
        }
    }

    @Override
    public void showAd(Activity activity, AdCallBack adCallBack) {
        if (adEntity != null) {
            this.showAd(activity);
        } else {
            // Only this overload tells the caller that nothing can be played; the others just log.
            adCallBack.onAdFail("广告已经移除");
        }
    }

    @Override
    public void showAd(Activity activity) {
        V2Log.log("adSdk showAd 百度开始播放 ");
        if (adEntity != null) {
            try {
                V2Log.log("adSdk 百度开始播放 " + adEntity.isReady());
                // WebView.resumeTimers resumes timers for every WebView in the process, so this
                // otherwise unused WebView is created only to make that call before the ad is
                // shown.
                WebView noUseWebView = new WebView(AdSdkManager.getAnalytics().getApplication());
                noUseWebView.resumeTimers();
                adEntity.show();
                V2Log.log("adSdk 百度播放结束 ");
                AdRequestParams.getInstance().setParams(2, this);
            } catch (Exception e) {
                V2Log.log("adSdk 百度错误 " + e.getMessage());
            }
        } else {
            V2Log.log("adSdk showAd 百度播放错误 ");
        }
    }

    public CAdFullBaiduReward(Activity activity, BaseAdRequestConfig adRequestConfig, AdCallBack<CAdVideoData> callBackBase) {
        super(null, adRequestConfig, callBackBase);
        this.activity = activity;
    }

    @Override
    public int getAdType() {
        // The ad type comes from the request config rather than a fixed value.
        return config.getAdType();
    }

    @Override
    public int getRenderType() {
        return 1;
    }

    @Override
    public void loadAd() {

        ExpressInterstitialAd.InterAdDownloadWindowListener downloadListener =
                new ExpressInterstitialAd.InterAdDownloadWindowListener() {

                    @Override
                    public void onADPermissionShow() {
                    }

                    @Override
                    public void onADPermissionClose() {
                    }

                    @Override
                    public void onADPrivacyClick() {
                    }

                    @Override
                    public void onADPrivacyClose() {
                    }

                    @Override
                    public void adDownloadWindowShow() {
                    }

                    @Override
                    public void adDownloadWindowClose() {
                    }

                };
        ExpressInterstitialAd expressInterstitialAd = new
                ExpressInterstitialAd(AdSdkManager.getAnalytics().getApplication(), this.config.getPosId());
        expressInterstitialAd.setDownloadListener(downloadListener);

        expressInterstitialAd.setLoadListener(new ExpressInterstitialListener() {

            @Override
            public void onAdCacheSuccess() {
            }

            @Override
            public void onAdCacheFailed() {

            }

            @Override
            public void onADLoaded() {
                // adEntity is set only here, so until the load succeeds the show methods find it
                // null.
                adEntity = expressInterstitialAd;
                adCallBackBase.onAdLoad(CAdFullBaiduReward.this);

            }

            @Override
            public void onAdFailed(int errorCode, String message) {
                adCallBackBase.onAdFail("adSdk bdfull bdAdType" + ":" + config.getAdType() + "@" + "msg:" + message);
                V2Log.log("adSdk bdfull " + " baidu" + " onAdFailed" + ":" + hitID + "+" + config.getAdType() + "@" + "msg:" + message);
            }

            @Override
            public void onADExposureFailed() {


            }

            @Override
            public void onADExposed() {
                // Paired with onAdClosed in onAdClose, so AdPlayState records the ad as shown
                // between exposure and close.
                AdPlayState.getInstance().onAdShown();
                // Fallback identifier: the current time in milliseconds followed by the position
                // id. If reading request_id throws, it stays; if the value is null, hitID becomes
                // null.
                hitID = System.currentTimeMillis() + config.getPosId();
                try {
                    hitID = (String) adEntity.getAdDataForKey("request_id");
                    V2Log.log("adSdk bdfull " + " 获取 百度 requestId 为" + hitID);
                } catch (Exception ignore) {
                }

                // The exposure time set here lets onAdClose report how long the ad stayed on
                // screen.
                exposureTime = System.currentTimeMillis();
                V2Log.log("adSdk bdfull " + " baidu 视频曝光: " + config.getAdType());
                rewardVideoAdListener.onAdShowV2(showReason, hitID, true);

                // The next cache load waits delayLaMs, e.g. 500 gives a reload half a second after
                // exposure; the Handler posts on the calling thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdCacheManagerV2.getInstance().startExpToLoad(CacheEventType.exposure);
                    }
                }, AdConfigData.getInstance().getConfig().delayLaMs);
            }

            @Override
            public void onAdClick() {
                rewardVideoAdListener.onAdClick(null);
                hitClick("click", false, hitID);
                isClick = true;
            }

            @Override
            public void onAdClose() {
                AdPlayState.getInstance().onAdClosed();
                // Reporting order on close: play state, close duration, reward hit, onReward, then
                // onAdClose, with no check that the video was watched to the end.
                hitVideoClose("close", false, System.currentTimeMillis() - exposureTime, hitID);
                //奖励通过
                hitReward("reward", hitID);
                V2Log.log("adSdk bdfull " + " baidu onRewardVerify " + config.getAdType());
                rewardVideoAdListener.onReward(new AdInfoEntity(hitID));
                rewardVideoAdListener.onAdClose();
                V2Log.log("adSdk bdfull " + " baidu onAdClose");
            }

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onNoAd(int errorCode, String message) {
                // A no-fill result is passed to the caller as a failure, like onAdFailed.
                adCallBackBase.onAdFail("adSdk bdfull " + " baidu" + ":" + config.getAdType() + "  msg:" + message);
            }
        });
        expressInterstitialAd.load();
    }

}
