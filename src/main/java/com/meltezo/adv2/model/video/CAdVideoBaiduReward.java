/*
 * Wraps the Baidu rewarded video SDK in the CAdVideoBase contract. loadAd builds mRewardVideoAd
 * with the download policy, the user id, a JSON extra-info string and optional shared request
 * parameters, then starts the load. The load counts as successful only at onVideoDownloadSuccess,
 * which copies the ad into adEntity and reports onAdLoad if it is ready, otherwise onAdFail.
 * Showing uses mRewardVideoAd. onAdShow fixes hitID and exposureTime for the later click, reward
 * and close hits and schedules a cache refill.
 */
package com.meltezo.adv2.model.video;

import decode.AdPlayState;

import cookie.AdSdkManager;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;


import creator.V2Log;

import copy.AdRequestParams;


import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 激励广告
 */
public class CAdVideoBaiduReward extends CAdVideoBase<RewardVideoAd> {
    /**
     * Created by every loadAd call. showAd checks and uses this field, while isAdEntityValid
     * checks adEntity, which is filled only after the video downloads.
     */
    private RewardVideoAd mRewardVideoAd;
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
     * Checks mRewardVideoAd rather than adEntity, so an ad whose load started but has not yet
     * downloaded still goes on to showAd.
     */
    @Override
    public void showAd(Activity activity, AdCallBack cb) {
        if (mRewardVideoAd != null) {
            showAd(activity);
        } else {
            cb.onAdFail("广告已经移除");
        }
    }

    @Override
    public void showAd(Activity activity) {
        V2Log.log("adSdk showAd 百度开始播放 ");
        if (mRewardVideoAd != null) {
            try {
                V2Log.log("adSdk 百度开始播放 " + mRewardVideoAd.isReady());
                // resumeTimers is a process-wide WebView call that resumes JavaScript and layout
                // timers for all WebViews; a WebView is created on the application context so the
                // call can be made.
                WebView webview = new WebView(AdSdkManager.getAnalytics().getApplication());
                webview.resumeTimers();
                mRewardVideoAd.show();
                V2Log.log("adSdk 百度播放结束 ");
                // Reached only if show() did not throw; setParams then records a fixed code with
                // this instance.
                AdRequestParams.getInstance().setParams(2, this);
            } catch (Exception e) {
                V2Log.log("adSdk 百度错误 " + e.getMessage());
            }
        } else {
            V2Log.log("adSdk showAd 百度播放错误 ");
        }
    }

    /**
     * The activity argument is not kept; loadAd uses the application context instead.
     */
    public CAdVideoBaiduReward(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdVideoData> adCallBack) {
        super(null, config, adCallBack);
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
    public boolean isAdEntityValid() {
        return adEntity != null && adEntity.isReady();
    }

    @Override
    public void loadAd() {
        RewardVideoAd.RewardVideoAdListener listener = new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdClick() {
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdClick(null);
                }
                hitClick("click", false, hitID);
                isClick = true;
            }

            @Override
            public void onAdClose(float playScale) {
                AdPlayState.getInstance().onAdClosed();
                hitVideoClose("close", false, System.currentTimeMillis() - exposureTime, hitID);
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdClose();
                }
                V2Log.log("adSdk baidu onAdClose");
            }

            @Override
            public void onAdFailed(String errCode) {
                adCallBackBase.onAdFail("adSdk bdAdType:" + config.getAdType() + "@msg:" + errCode);
                V2Log.log("adSdk baidu onAdFailed:" + hitID + "+" + config.getAdType() + "@msg:" + errCode);
            }

            // Only logged: the load is reported to adCallBackBase once the video itself has
            // downloaded.
            @Override
            public void onAdLoaded() {
                V2Log.log("adSdk baidu onAdLoaded");
            }

            @Override
            public void onAdShow() {
                AdPlayState.getInstance().onAdShown();
                // Fallback id: the current millis concatenated directly with the position id, e.g.
                // 1000 and position "p1" give "1000p1". It is kept if reading request_id from the
                // SDK throws, for example when the value is not a String.
                hitID = System.currentTimeMillis() + config.getPosId();
                try {
                    hitID = (String) mRewardVideoAd.getAdDataForKey("request_id");
                    V2Log.log("adSdk 获取 百度 requestId 为" + hitID);
                } catch (Exception e) {
                }
                exposureTime = System.currentTimeMillis();
                V2Log.log("adSdk baidu 视频曝光: " + config.getAdType());
                rewardVideoAdListener.onAdShowV2(showReason, hitID, true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdCacheManagerV2.getInstance().startExpToLoad(CacheEventType.exposure);
                    }
                }, AdConfigData.getInstance().getConfig().delayLaMs);
            }

            @Override
            public void onAdSkip(float playScale) {
                V2Log.log("adSdk baidu onAdSkip");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, Map<String, Object> info) {
                // Runs on every onRewardVerify call, whatever the rewardVerify flag and info map
                // hold.
                hitReward("reward", hitID);
                V2Log.log("adSdk baidu onRewardVerify " + config.getAdType());
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onReward(new AdInfoEntity(hitID));
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                V2Log.log("adSdk baidu onVideoDownloadFailed:" + hitID + "+" + config.getAdType());
            }

            @Override
            public void onVideoDownloadSuccess() {
                // adEntity is set even when the ad is not ready, so isAdEntityValid still returns
                // false in that case.
                adEntity = mRewardVideoAd;
                if (mRewardVideoAd.isReady()) {
                    adCallBackBase.onAdLoad(CAdVideoBaiduReward.this);
                    V2Log.log("adSdk baidu onVideoDownloadSuccess");
                } else {
                    // 返回失败需要单独处理 isReady()
                    if (!mRewardVideoAd.isReady()) {
                        V2Log.log("adSdk baidu onVideoDownloadSuccess isReady false");
                        adCallBackBase.onAdFail("adSdk bdAdType:" + config.getAdType() + "@msg: isReady false");
                    }
                }
            }

            @Override
            public void playCompletion() {
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onVideoComplete();
                }
            }
        };
        mRewardVideoAd = new RewardVideoAd(AdSdkManager.getAnalytics().getApplication(), config.getPosId(), listener, false);
        // bdDownP from the remote config is handed unchanged to the SDK as its download
        // confirmation policy.
        int downloadFlag = AdConfigData.getInstance().getConfig().bdDownP;
        mRewardVideoAd.setDownloadAppConfirmPolicy(downloadFlag);
        UserProperty property = AdSdkManager.getAnalytics().getUserProperty();
        // A missing UserProperty gives an empty user id; otherwise the id is turned into a string.
        mRewardVideoAd.setUserId(null == property ? "" : "" + property.getUserid());

        JSONObject extraObj = new JSONObject();
        // Without a UserProperty the extra info stays "{}". A JSONException stops filling at that
        // key, and the fields put before it are still sent.
        if (property != null) {
            try {
                extraObj.put("appId", AdSdkManager.getAnalytics().getAppId());
                extraObj.put("userId", property.getUserid());
                extraObj.put("deviceId", property.getDevice_id());
                extraObj.put("adId", config.getAdid());
                extraObj.put("os", "android");
                extraObj.put("channel", property.getActiveChannel());
                extraObj.put("ecpm", config.getCoefEcpm());
                extraObj.put("ip", AdConfigData.getInstance().getConfig().ip);
                extraObj.put("imei", property.getImei());
                extraObj.put("oaid", property.getOaid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        RequestParameters param = AdRequestParams.getInstance().getReqParam();
        mRewardVideoAd.setExtraInfo(extraObj.toString());
        // Shared request parameters from AdRequestParams are applied only when present; otherwise
        // the SDK loads with its defaults.
        if (param == null) {
            mRewardVideoAd.load();
        } else {
            mRewardVideoAd.setRequestParameters(param);
            mRewardVideoAd.load();
        }
    }

    /**
     * Forwarded to onAdShowV2 at exposure, so it must be set before the ad shows.
     */
    public void setShowReason(String showReason) {
        this.showReason = showReason;
    }
}
