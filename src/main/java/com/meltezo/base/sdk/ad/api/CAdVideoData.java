package com.meltezo.base.sdk.ad.api;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.meltezo.base.sdk.ad.callback.RewardVideoAdListener;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import delete.AdSession;

/**
 * A loaded reward or full-screen video ad around the SDK object T.
 */
public abstract class CAdVideoData<T> implements ICAdData {

    /** 1 when the ad was served from the bidding list, 10 from the waterfall. */
    private int bidModel;

    public abstract T getAdEntity();

    @Override
    public abstract BaseAdRequestConfig getConfig();

    public abstract int getAdType();

    public abstract int getSubAdType();

    public abstract int getRenderType();

    public abstract String getTitle();

    public abstract boolean isAdEntityValid();

    public abstract boolean isCache();

    public abstract void setLoadTime(long time);

    public abstract Integer getBiddingFlag();

    public abstract void setBiddingFlag(Integer biddingFlag);

    public abstract AdSession getAdSession();

    public abstract void setAdSession(AdSession adSession);

    public abstract void setRewardAdListener(RewardVideoAdListener listener);

    public abstract void loadAd();

    public abstract void showAd(Activity activity);

    public abstract void showAd(Fragment fragment);

    /**
     * True once the ad has waited in a queue longer than its config's queueCacheTime (seconds);
     * 0 means no limit.
     */
    public boolean isQueueCacheTimeout() {
        int seconds = getConfig() == null ? 0 : getConfig().getQueueCacheTime();
        return seconds > 0 && System.currentTimeMillis() - getCreateTime() > seconds * 1000L;
    }

    public int getBidModel() {
        return bidModel;
    }

    public void setBidModel(int bidModel) {
        this.bidModel = bidModel;
    }
}
