/*
 * Rewarded-video ads that wrap an SDK ad object of type T are built on this abstract base,
 * together with their request config and load callback. It keeps per-ad state: the cache flag, the
 * load time, the bidding flag and the session. Subclasses send SDK events into the shared
 * RewardVideoAdListenerBase. That listener reports exposure, click, close and reward, each with
 * the milliseconds elapsed since the value passed to setLoadTime, and then forwards the event to
 * an optional inner listener installed through setRewardAdListener. Most show and hit methods here
 * are no-ops that subclasses may override.
 */
package com.meltezo.adv2.model.video;

import custom.AdHitReporter;

import create.AdTypeSkipManager;

import cookie.AdSdkManager;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.meltezo.adv2.hit.SdkHit;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.callback.RewardVideoAdListener;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.meltezo.base.sdk.ad.model.ApkEntity;




import delete.AdSession;

/**
 * desc  激励视频广告基类
 */
public abstract class CAdVideoBase<T> extends CAdVideoData<T> {

    /**
     * Set through setCache and passed along with exposure reports, so the report can tell a cached
     * ad from a fresh one.
     */
    private boolean isCache;
    /**
     * Baseline for every elapsed-time value the listener reports; it is private, so the inner
     * class reads it through the static getLoadTime.
     */
    private long loadTime;
    protected final AdCallBack<CAdVideoData> adCallBackBase;
    protected final BaseAdRequestConfig config;
    protected T adEntity;
    /**
     * Fixed once at construction, so getCreateTime measures the age of the ad object rather than
     * the time it was loaded.
     */
    private final long createTime = System.currentTimeMillis();
    /**
     * One listener per ad, and the field is final: setRewardAdListener swaps only the delegate
     * inside it, so subclasses can keep sending SDK events to this same object.
     */
    protected final RewardVideoAdListenerBase rewardVideoAdListener = new RewardVideoAdListenerBase();
    /**
     * Stays null until setBiddingFlag is called; callers must handle a null Integer.
     */
    private Integer biddingFlag;
    protected AdSession adSessionInner;
    protected boolean isStartDownLoad;//开始下载
    protected boolean isDownloadFinish;//下载完成
    protected boolean isInstallFinish;//安装完成
    protected boolean isClick;//点击完成

    /**
     * The entity may be null here; a subclass can pass null and create the SDK object later in
     * loadAd.
     */
    public CAdVideoBase(T adEntity, BaseAdRequestConfig config, AdCallBack<CAdVideoData> adCallBackBase) {
        super();
        this.adEntity = adEntity;
        this.config = config;
        this.adCallBackBase = adCallBackBase;
    }

    @Override
    public  T getAdEntity() {
        return adEntity;
    }

    public RewardVideoAdListener getRewardVideoAdListener() {
        return rewardVideoAdListener;
    }

    @Override
    public BaseAdRequestConfig getConfig() {
        return config;
    }

    @Override
    public boolean isAdEntityValid() {
        return true;
    }

    @Override
    public boolean isCache() {
        return isCache;
    }

    @Override
    public void setCache(boolean cache) {
        isCache = cache;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public Integer getBiddingFlag() {
        return biddingFlag;
    }

    @Override
    public void setBiddingFlag(Integer biddingFlag) {
        this.biddingFlag = biddingFlag;
    }

    @Nullable
    @Override
    public AdSession getAdSession() {
        return adSessionInner;
    }

    @Override
    public void setAdSession(@Nullable AdSession adSession) {
        this.adSessionInner = adSession;
    }

    @Override
    public int getSubAdType() {
        // Taken from the request config, not from the SDK entity.
        return config.getSubAdType();
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void showAd(Activity activity) {

    }

    public void showAd(Activity activity, AdCallBack adCallBack) {

    }


    /**
     * No-op hook; subclasses call it on close with the exposed duration and request id.
     */
    public void hitVideoClose(String event, boolean isCache, long exposedTime, String reqId) {

    }

    @Override
    public void setLoadTime(long time) {
        this.loadTime = time;
    }

    /**
     * Static so the inner listener can read the private loadTime of its enclosing ad through
     * CAdVideoBase.this.
     */
    public static long getLoadTime(CAdVideoBase adVideoBase) {
        return adVideoBase.loadTime;
    }



    @Override
    public void setRewardAdListener(RewardVideoAdListener rewardVideoAdListener) {
        // Passing null only silences forwarding; the listener still sends its own reports for each
        // event.
        this.rewardVideoAdListener.setInnerRewardVideoAdListener(rewardVideoAdListener);
    }

    /**
     * A non-static inner class, so each report can read config, getAdType and isCache from the ad
     * that owns it.
     */
    public class RewardVideoAdListenerBase implements RewardVideoAdListener {
        protected RewardVideoAdListener innerRewardVideoAdListener;
        /**
         * Becomes true in onReward and is never reset, so it holds for the rest of this listener's
         * life.
         */
        private boolean hasReward = false;

        @Override
        public void onInstalled(@Nullable ApkEntity apkEntity) {
            // Pure pass-through events send no report; with no inner listener they are dropped.
            if (innerRewardVideoAdListener != null) {
                innerRewardVideoAdListener.onInstalled(apkEntity);
            }
        }

        @Override
        public void onDownLoading(long soFarBytes, long totalBytes) {
            if (innerRewardVideoAdListener != null) {
                innerRewardVideoAdListener.onDownLoading(soFarBytes, totalBytes);
            }
        }

        @Override
        public void onDownloadFinished() {
            if (innerRewardVideoAdListener != null) {
                innerRewardVideoAdListener.onDownloadFinished();
            }
        }

        @Override
        public void onDownloadStart() {
            if (innerRewardVideoAdListener != null) {
                innerRewardVideoAdListener.onDownloadStart();
            }
        }

        @Override
        public void onDownloadNotInstall(@Nullable ApkEntity apkEntity) {
            if (innerRewardVideoAdListener != null) {
                innerRewardVideoAdListener.onDownloadNotInstall(apkEntity);
            }
        }

        @Override
        public void onSkipped() {
            if (innerRewardVideoAdListener != null) {
                innerRewardVideoAdListener.onSkipped();
            }
        }


        @Override
        public void onAdShow() {
            if (innerRewardVideoAdListener != null) {
                innerRewardVideoAdListener.onAdShow();
            }
        }

        @Override
        public void onAdShowV2(@Nullable String uri, @Nullable String reqId, boolean success) {
            // Exposure is reported before forwarding, with elapsed load time; for example loadTime
            // 1000 and now 4500 give 3500 ms.
            AdTypeSkipManager.getInstance().onAdExposure(config, getAdType(), System.currentTimeMillis() - getLoadTime(CAdVideoBase.this), isCache(), uri, reqId, success);
            if (innerRewardVideoAdListener != null) {
                innerRewardVideoAdListener.onAdShowV2(uri, reqId, success);
            }
        }

        /**
         * The click report uses the same elapsed-since-load measure as the exposure, and the
         * entity may be null.
         */
        @Override
        public void onAdClick(AdInfoEntity adInfoEntity) {
            //激励视频上报
            AdHitReporter.logClick(config, getAdType(), System.currentTimeMillis() - getLoadTime(CAdVideoBase.this), adInfoEntity);
            if (innerRewardVideoAdListener != null) {
                innerRewardVideoAdListener.onAdClick(adInfoEntity);
            }
        }

        @Override
        public void onVideoComplete() {
            if (innerRewardVideoAdListener != null) {
                innerRewardVideoAdListener.onVideoComplete();
            }
        }


        @Override
        public void onAdClose() {

            if (hasReward) {
                AdHitReporter.logClose(getConfig(), getAdType(), System.currentTimeMillis() - getLoadTime(CAdVideoBase.this));
            } else {
                AdHitReporter.logClose(getConfig(), getAdType(), System.currentTimeMillis() - getLoadTime(CAdVideoBase.this));
            }
            if (innerRewardVideoAdListener != null) {
                innerRewardVideoAdListener.onAdClose();
            }
        }

        @Override
        public void onReward(@Nullable AdInfoEntity adInfoEntity) {
            // The flag is set before logging, so a later onAdClose on this listener sees that a
            // reward was given.
            hasReward = true;
            AdHitReporter.logReward(getConfig(), getAdType(), System.currentTimeMillis() - getLoadTime(CAdVideoBase.this), adInfoEntity);
            if (innerRewardVideoAdListener != null) {
                innerRewardVideoAdListener.onReward(adInfoEntity);
            }
        }

        public void setInnerRewardVideoAdListener(RewardVideoAdListener innerRewardVideoAdListener) {
            this.innerRewardVideoAdListener = innerRewardVideoAdListener;
        }

    }

    public void hitInfo(String event, boolean includeProperty, String hitID) {
    }

    public void hit(String event, boolean includeProperty) {
        // Only the "exposure" event has an effect: it clears AdSdkManager.coldStartVideoExposure,
        // and every other event does nothing here.
        if ("exposure".equals(event)) {
            AdSdkManager.coldStartVideoExposure = false;
        }
    }

    public void hitDownloadAbout(String event, boolean includeProperty, String hitId, String origin) {
        // Sends a download-related hit through SdkHit, with the request config fields and this
        // ad's type attached.
        SdkHit.hit(hitId, origin, event, config.getPosId(), config.getAdid(), config.getAdPage(),
                config.getHitAdPostion(), includeProperty, config.isDefaultAd(), config.isGoldPosition(), getAdType());
    }

    /**
     * No-op in the base, like the reward hooks below; the network-specific classes call these with
     * their own ids.
     */
    public void hitClick(String event, boolean includeProperty, String hitID) {

    }

    public void hitReward(String hitID, String event) {

    }

    public void hitTTReward(String event, String hitID, Integer isValid, String verifyResult) {

    }

    public void gdtHitReward(String event, String hitID, String verifyResult) {

    }


}
