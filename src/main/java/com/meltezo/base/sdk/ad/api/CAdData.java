package com.meltezo.base.sdk.ad.api;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.meltezo.base.sdk.ad.callback.AdEventListener;
import com.meltezo.base.sdk.ad.callback.DislikeListener;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import java.util.List;

/**
 * A loaded non-video ad (insert, banner, template, feed). Kotlin callers use it without type
 * arguments, so it is not generic; the wrappers keep their SDK object type themselves.
 */
public abstract class CAdData implements ICAdData {

    public enum InteractionType {
        DOWNLOAD, BROWSER, DIAL, UNKNOWN
    }

    /** 1 when the ad came from the bidding list, else from the waterfall. */
    private int bidModel;

    public abstract Object getAdEntity();

    @Override
    public abstract BaseAdRequestConfig getConfig();

    public abstract int getAdType();

    public abstract int getRenderType();

    public abstract int getMaterialType();

    public abstract InteractionType getInteractionType();

    public abstract String getTitle();

    public abstract String getDesc();

    public abstract String getSource();

    public abstract String getImageUrl();

    public abstract boolean isCache();

    public abstract void setLoadTime(long loadTime);

    public abstract void setAdEventListener(AdEventListener listener);

    public abstract void setDislikeListener(DislikeListener listener);

    public abstract void setAsRewardVideoAd(boolean asRewardVideoAd);

    public abstract void registerClickView(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews);

    public abstract void renderTemplate(ViewGroup container);

    public abstract void renderDraw(ViewGroup container);

    public abstract void renderScreen(Activity activity);

    public abstract void resume();

    public abstract void destroy();

    public abstract void closeForce();

    public int getBidModel() {
        return bidModel;
    }

    public void setBidModel(int bidModel) {
        this.bidModel = bidModel;
    }
}
