/*
 * Wraps one rewarded video ad from the bytedance open ad SDK: loadAd builds an AdSlot from config
 * and user data, requests the ad, and on success stores it in adEntity and reports to
 * adCallBackBase. showAd may run only after that, because it attaches interaction and download
 * listeners to adEntity and then plays it. onAdShow sets hitID and exposureTime, and the click,
 * close, reward, download and install callbacks read them to tag their reports. The install-mode
 * flag set in loadAd decides whether a global event listener is registered and whether installs
 * are forwarded. The static handler, shared by every instance, receives download-finished and
 * download-not-installed messages.
 */
package com.meltezo.adv2.model.video;

import decode.AdPlayState;

import debug.RepeatChecker;

import create.AdTypeSkipManager;

import cookie.AdSdkManager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdInteractionListener;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.adv2.model.cache.MixRewardAdCacheManager;
import com.meltezo.adv2.model.task.InstallModeUtils;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.meltezo.base.sdk.ad.model.ApkEntity;
import com.meltezo.base.sdk.util.Ui;

import content.AdLog;

import copy.AdRequestParams;

import creator.V2Log;

import cookie.AdTypes;




import default_.AdConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CAdVideoTTReward extends CAdVideoBase<TTRewardVideoAd> {
    private final String tag = "CAdVideoTTReward";
    /**
     * Set in onAdShow; onAdClose subtracts it from the current time to get the watch duration in
     * milliseconds.
     */
    private long exposureTime;
    /**
     * Static, so every instance shares it; it is assigned only in loadAd, and the download
     * callbacks and the global listener post to it.
     */
    private static StaticHandler handler;
    /**
     * Becomes true in loadAd when InstallModeUtils.isStartCsj() holds and is never reset; it gates
     * listener registration and the onInstalled forwarding.
     */
    private boolean isStartInstallMode = false;
    /**
     * Stays null until the first onAdShow; click, close, reward and install reports carry whatever
     * value it holds at that moment.
     */
    private String hitID;
    /**
     * Empty unless setShowReason is called; passed unchanged to onAdShowV2 on exposure.
     */
    private String showReason = "";

    @Override
    public void showAd(Fragment fragment) {
        // A null fragment or a detached fragment makes this a silent no-op.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        showAd(fragment.getActivity());
    }

    /**
     * Needs a loaded adEntity; the listeners are attached before showRewardVideoAd so the first
     * callbacks are not missed, and the instance is then stored in AdRequestParams under 1.
     */
    @Override
    public void showAd(Activity activity) {

        adEntity.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                // The fallback ID is the current millisecond timestamp with posId appended as
                // text; if requestKey then throws, this fallback stays as hitID.
                setHitID(CAdVideoTTReward.this, System.currentTimeMillis() + config.getPosId());
                try {
                    setHitID(CAdVideoTTReward.this, AdTypes.requestKey(adEntity));
                } catch (Exception e) {
                }
                AdPlayState.getInstance().onAdShown();
                setExposureTime(CAdVideoTTReward.this, System.currentTimeMillis());
                V2Log.log("adSdk **** 视频曝光: " + config.getAdType());
                rewardVideoAdListener.onAdShowV2(getShowReason(CAdVideoTTReward.this),getHitID(CAdVideoTTReward.this),true);

                // new Handler() binds to the looper of the thread running onAdShow; the cache
                // reload triggered by exposure starts delayLaMs milliseconds later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdCacheManagerV2.getInstance().startExpToLoad(CacheEventType.exposure);
                    }
                },AdConfigData.getInstance().getConfig().delayLaMs);

            }

            @Override
            public void onAdVideoBarClick() {
                //hit 点击
                if (rewardVideoAdListener != null) {
                    AdInfoEntity info = new AdInfoEntity(getHitID(CAdVideoTTReward.this));
                    rewardVideoAdListener.onAdClick(info);
                }
                hitClick("click", false,getHitID(CAdVideoTTReward.this));
                // Later download-finished and installed reports count only when this flag is set,
                // so downloads not started by a click are ignored.
                isClick = true;
            }

            @Override
            public void onAdClose() {
                //hit 进度
                AdPlayState.getInstance().onAdClosed();
                // If onAdShow never ran, exposureTime is still 0 and the reported duration equals
                // the current epoch milliseconds.
                hitVideoClose("close", false,System.currentTimeMillis() - getExposureTime(CAdVideoTTReward.this),getHitID(CAdVideoTTReward.this));
                rewardVideoAdListener.onAdClose();
            }

            @Override
            public void onVideoComplete() {
                rewardVideoAdListener.onVideoComplete();
            }

            @Override
            public void onVideoError() {
                V2Log.log("adSdk AdType onVideoError");
            }

            // Reward reporting is done in onRewardArrived; this callback reports nothing.
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
            }

            @Override
            public void onSkippedVideo() {
                rewardVideoAdListener.onSkipped();
                hit("skip",false);
            }


            //奖励关键字段服务端校验是否有效完成回调
            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

                String serverErrorMsg = "";
                String hitIndex = getHitID(CAdVideoTTReward.this);
                // If the bundle cannot be parsed, the catch leaves serverErrorMsg empty and also skips
                // the request id fallback, so hitIndex may stay null.
                try {
                    RewardBundleModel bundleModel = new RewardBundleModel(extraInfo);
                    if (TextUtils.isEmpty(hitIndex)) {
                        hitIndex = AdTypes.requestKey(adEntity);
                    }
                    serverErrorMsg = bundleModel.getServerErrorMsg();
                } catch (Exception e) {
                }

                AdInfoEntity obj = new AdInfoEntity(hitIndex);
                // With ttEr set to 1, an invalid reward lowers the ecpm to 1.0, clears cached csj
                // ads and may schedule skips. The message reads serverErrorMsg, then " ,", then
                // the coefficient ecpm read before setEcpm, a dash, and the one read after it, so
                // the change is visible.
                if(!isRewardValid && AdConfigData.getInstance().getConfig().ttEr==1){
                    double ecpm = config.getCoefEcpm();
                    config.setEcpm(1.0);
                    String invalidMsg = serverErrorMsg+" ,"+ecpm+"-"+config.getCoefEcpm();
                    obj.rewardInvalid = true;
                    obj.rewardInvalidMsg = invalidMsg;
                    MixRewardAdCacheManager.tryClearCacheByAdType("csj");
                    int hitCount = AdConfigData.getInstance().getConfig().sCsjExposureCount;
                    V2Log.log("adSdk **** 穿山甲奖励无效: " + config.getAdType()+",msg:"+invalidMsg+",sCsjExposureCount:"+hitCount);

                    // A zero or negative sCsjExposureCount leaves the skip manager untouched.
                    if(hitCount>0){
                        AdTypeSkipManager.getInstance().setSkipCsjAdNum(AdConfigData.getInstance().getConfig().sCsjExposureCount);
                    }
                }

                // onReward is called for valid and invalid rewards alike; only the rewardInvalid
                // flag and message tell them apart.
                rewardVideoAdListener.onReward(obj);

            }
        });
        adEntity.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Progress callbacks repeat during a download; the flag makes the download hit and
                // onDownloadStart fire once per instance.
                if (!isStartDownLoad) {
                    hit("download", true);
                    isStartDownLoad = true;

                    if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onDownloadStart();
                    }

                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                hit("download_failed", true);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                AdLog.logDebug("CAdVideoTTReward", "onDownloadFinished: " + fileName + " " + appName +
                        " isClick:" + isClick + " isDownloadFinish:" + isDownloadFinish + " " + totalBytes);
                // Counted once, and only for a download that follows a click on this ad.
                if (isClick && !isDownloadFinish) {
                    isDownloadFinish = true;
                    hitDownloadAbout("download_finish", true, getHitID(CAdVideoTTReward.this), appName);
                    if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onDownloadFinished();
                    }

                    // Hands the reward listener to the shared static handler; handler was set by
                    // loadAd, which must have run before the ad was shown.
                    Message message = handler.obtainMessage(StaticHandler.MSG_SET_LISTENER, rewardVideoAdListener);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                AdLog.logDebug("CAdVideoTTReward", "onInstalled: " + fileName + " " + appName + " isClick:" + isClick + " isInstallFinish:" + isInstallFinish);
                // The install hit goes out once after a click, but the listener hears of it only
                // in install mode.
                if (isClick && !isInstallFinish) {
                    isInstallFinish = true;
                    hitDownloadAbout("install_finished", true, getHitID(CAdVideoTTReward.this), appName);
                    if (rewardVideoAdListener != null && isStartInstallMode) {
                        ApkEntity apkEntity = new ApkEntity();
                        apkEntity.appName = appName;
                        apkEntity.apkFrom = ApkEntity.ApkFrom.CSJ;
                        apkEntity.hitIndex = getHitID(CAdVideoTTReward.this);
                        rewardVideoAdListener.onInstalled(apkEntity);
                    }
                }
            }
        });


        adEntity.showRewardVideoAd(activity);
        AdRequestParams.getInstance().setParams(1, this);
    }

    @Override
    public void showAd(Activity activity, AdCallBack adCallBack) {
        // Without a loaded adEntity the callback gets a failure instead of a show attempt.
        if (adEntity != null) {
            showAd(activity);
        } else {
            adCallBack.onAdFail("广告已经移除");
        }
    }

    public CAdVideoTTReward(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdVideoData> adCallBack) {
        super(null, config, adCallBack);
    }

    /**
     * adType is cut to four digits before the slot is built: 101512 exceeds 100000 and becomes
     * 1015; 10153 exceeds 10000 and becomes 1015. Type 1015 gets a slot without an image size, and
     * every other type asks for full-screen width and height. When ttSeqFlag is 1, both kinds also
     * carry primeRit and the current reqNum as the load sequence.
     */
    private AdSlot getAdSlotRewardVideoAd(String posId) {
        int adType = config.getAdType();
        if (adType > 100000) {
            adType = adType / 100;
        }
        if (adType > 10000) {
            adType = adType / 10;
        }


        // Sent to the SDK as a JSON string; with no user property it stays "{}", and a
        // JSONException, for instance from a non-finite ecpm, stops filling at that key.
        JSONObject mediaExtra = new JSONObject();
        UserProperty property = AdSdkManager.getAnalytics().getUserProperty();
        if (property != null) {
            try {
                mediaExtra.put("appId", AdSdkManager.getAnalytics().getAppId());
                mediaExtra.put("userId", property.getUserid());
                mediaExtra.put("deviceId", property.getDevice_id());
                mediaExtra.put("adId", config.getAdid());
                mediaExtra.put("os", "android");
                mediaExtra.put("channel", property.getActiveChannel());
                mediaExtra.put("ecpm", config.getCoefEcpm());
                mediaExtra.put("ip", AdConfigData.getInstance().getConfig().ip);
                mediaExtra.put("imei", property.getImei());
                mediaExtra.put("oaid", property.getOaid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        AdSlot adSlot;
        if(adType==1015){
            AdSlot.Builder slotBuilder = new AdSlot.Builder()
                    .setCodeId(posId) //广告位id
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setUserID(AdConstants.userId)
                    .setOrientation(1)
                    .setMediaExtra(mediaExtra.toString());

            if(AdConfigData.getInstance().getConfig().ttSeqFlag==1){
                slotBuilder.setPrimeRit(AdConfigData.getInstance().getConfig().primeRit+"");
                slotBuilder.setAdloadSeq(AdCacheManagerV2.getInstance().reqNum.get());
            }
            adSlot =slotBuilder.build();
        }else{
            AdSlot.Builder slotBuilder = new AdSlot.Builder()
                    .setCodeId(posId) //广告位id
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setImageAcceptedSize(Ui.getScreenWidth(), Ui.getScreenHeight())
                    .setUserID(AdConstants.userId)
                    .setOrientation(1)
                    .setMediaExtra(mediaExtra.toString());
            if(AdConfigData.getInstance().getConfig().ttSeqFlag==1){
                Long rit =  AdConfigData.getInstance().getConfig().primeRit;
                slotBuilder.setPrimeRit(rit+"");
                slotBuilder.setAdloadSeq(AdCacheManagerV2.getInstance().reqNum.get());
                V2Log.log("adSdk tt AdloadSeq is "+AdCacheManagerV2.getInstance().reqNum.get()+" primeRite:"+rit);
            }
             adSlot = slotBuilder.build();
        }

        return adSlot;
    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }

    @Override
    public int getRenderType() {
        // Render type 1 is fixed for this ad source.
        return 1;
    }

    /**
     * The global interaction listener is registered only in install mode, and the shared handler
     * is replaced on every load.
     */
    @Override
    public void loadAd() {
        if (InstallModeUtils.isStartCsj()) {
            isStartInstallMode = true;
        }
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        TTAdNative ttAdNative = ttAdManager.createAdNative(AdSdkManager.getAnalytics().getApplication());
        handler = StaticHandler.getInstance();

        if (isStartInstallMode) {
            ttAdManager.register(listener);
        }

        ttAdNative.loadRewardVideoAd(getAdSlotRewardVideoAd(config.getPosId()), new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                // The failure is reported first; the optional tt_er_up hit follows.
                adCallBackBase.onAdFail("adSdk " + config.getAdType() + "@msg" + code + message);

                // Codes are matched as text prefixes: with 400 configured, code 40018 gives
                // "40018".startsWith("400") and triggers one tt_er_up hit, even if several entries
                // match.
                if(AdConfigData.getInstance().getConfig().ttErrCodeUpd!=null
                        && AdConfigData.getInstance().getConfig().ttErrCodeUpd.size()>0){
                    boolean needUp = false;
                    for(Long errCode:AdConfigData.getInstance().getConfig().ttErrCodeUpd){
                        if((code+"").startsWith(errCode+"")){
                            needUp = true;
                        }
                    }
                    if(needUp){
                        hitInfo("tt_er_up",false,"errCode @"+code+"@ " +message);
                    }
                }

                V2Log.log("adSdk loadRewardVideoAdFail " + config.getAdType() + "@msg:" + code + message);
            }


            // The result is delivered from onRewardVideoAdLoad; neither caching callback changes
            // state.
            @Override
            public void onRewardVideoCached() {
            }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd adEntity) {
            hit("req_success_sdk",false);
            // When isReatMove is 1, an ad that RepeatChecker flags as repeated is reported as a
            // failure and is not stored in adEntity.
            if(AdConfigData.getInstance().getConfig().isReatMove==1){
                boolean isRepeated = RepeatChecker.isRepeatRewardVideo(adEntity,config);
                if(isRepeated){
                    V2Log.log("adSdk " + config.getAdType() + "@msg 重复广告过滤");
                    adCallBackBase.onAdFail("adSdk " + config.getAdType() + "@msg 重复广告过滤");
                }else{
                    CAdVideoTTReward.this.adEntity = adEntity;
                    adCallBackBase.onAdLoad(CAdVideoTTReward.this);
                }
            }else{
                CAdVideoTTReward.this.adEntity = adEntity;
                adCallBackBase.onAdLoad(CAdVideoTTReward.this);
            }


        }
    });
}

/**
 * Handles only SDK event type 101, building an ApkEntity from the event map with this instance's
 * hitID and posting it to the shared handler before the hit. A failed cast or missing value
 * throws, and the catch logs it and skips the event.
 */
private final TTAdInteractionListener listener = new TTAdInteractionListener() {
    @Override
    public void onAdEvent(int type, Map map) {
        AdLog.logDebug("CAdVideoTTReward", "onAdEvent type:" + type + " map:" + map);
        if (type == 101) {
            try {
                ApkEntity entity = new ApkEntity();
                entity.appName = (String) map.get("app_name");
                entity.apkFrom = ApkEntity.ApkFrom.CSJ;
                entity.pkgName = (String) map.get("package_name");
                entity.hitIndex = getHitID(CAdVideoTTReward.this);
                entity.csjObj = new ApkEntity.CsjObj((String) map.get("app_icon_url"),
                        (Integer) map.get("event_id"),
                        (String) map.get("package_name"),
                        (String) map.get("event_token"),
                        (String) map.get("app_name")
                );

                Message message = handler.obtainMessage(StaticHandler.MSG_DOWNLOAD_NOT_INSTALL, entity);
                handler.sendMessage(message);

                hitDownloadAbout("download_not_install", true, getHitID(CAdVideoTTReward.this), entity.appName);
            } catch (Exception e) {
                AdLog.logError("CAdVideoTTReward", "onAdEvent error: " + e.getMessage());
            }
        }
    }
};

/**
 * These static accessors read and write an instance's private fields; the anonymous listeners
 * above reach them through CAdVideoTTReward.this.
 */
public static long getExposureTime(CAdVideoTTReward cAdVideoTTReward) {
    return cAdVideoTTReward.exposureTime;
}

public static String getHitID(CAdVideoTTReward cAdVideoTTReward) {
    return cAdVideoTTReward.hitID;
}

public static boolean isStartInstallMode(CAdVideoTTReward cAdVideoTTReward) {
    return cAdVideoTTReward.isStartInstallMode;
}

public static String getShowReason(CAdVideoTTReward cAdVideoTTReward) {
    return cAdVideoTTReward.showReason;
}

public void setShowReason(String showReason) {
    this.showReason = showReason;
}

public static void setExposureTime(CAdVideoTTReward cAdVideoTTReward, long exposureTime) {
    cAdVideoTTReward.exposureTime = exposureTime;
}

/**
 * Each onAdShow overwrites the value, so reports that come later use the ID of the latest
 * exposure.
 */
public static void setHitID(CAdVideoTTReward cAdVideoTTReward, String hitID) {
    cAdVideoTTReward.hitID = hitID;
}

/**
 * Returns null until some instance has run loadAd.
 */
public static StaticHandler getHandler() {
    return handler;
}

}
