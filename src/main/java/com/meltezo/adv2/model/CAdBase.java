/*
 * Base for ad wrappers that hold an SDK ad object of type T together with its request config and
 * report the ad's lifecycle. Subclasses pass SDK callbacks to eventListener, which sends exposure,
 * click, close, skip and reward hits through AdHitReporter and then forwards each event to the
 * listener the caller set with setAdEventListener. Each reported duration is the current time
 * minus loadTime, and loadTime is 0 until setLoadTime is called. Render, resume and destroy are
 * empty hooks for subclasses to override, and closeForce marks a system close before calling
 * destroy.
 */
package com.meltezo.adv2.model;

import content.AdLog;

import creator.V2Log;

import decode.CategoryCodes;

import custom.AdHitReporter;

import creator.ObjectCache;

import cookie.AdSdkManager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.callback.AdEventListener;
import com.meltezo.base.sdk.ad.callback.DislikeListener;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;






public abstract class CAdBase<T> extends CAdData {

    /**
     * Fixed when the wrapper is constructed and returned unchanged by getCreateTime.
     */
    private final long createTime = System.currentTimeMillis();
    /**
     * Final and created up front, so subclasses can hand it to SDK callbacks before the caller
     * supplies a listener; that listener is later set inside it.
     */
    protected final AdEventListenerBase eventListener = new AdEventListenerBase();

    /**
     * When true, onAdClose reports a reward hit before the close hit.
     */
    protected boolean asRewardVideoAd;
    /**
     * Set only by closeForce; onAdClose only writes it to the log.
     */
    protected boolean closeBySystem;
    protected boolean isClick;
    private boolean isCache;
    protected T adEntity;
    protected BaseAdRequestConfig config;
    private long loadTime;

    protected DislikeListener dislikeListener;

    /**
     * Reports each event first and then forwards it to innerAdEventListener, if one is set; with
     * none set, the hits are still sent.
     */
    public class AdEventListenerBase implements AdEventListener {

        /**
         * Lets each show be followed by one close report: onAdShow clears it and the first
         * onAdClose sets it, so a second close is logged and dropped without being forwarded.
         */
        private boolean afterClose;
        private AdEventListener innerAdEventListener;
        /**
         * Built in onAdShow and passed with the reward hit in onAdClose, which ties the reward to
         * the show it followed.
         */
        private String hitId;

        private void setAfterClose(boolean afterClose) {
            V2Log.log("set afterClose = " + afterClose);
            this.afterClose = afterClose;
        }

        public void setInnerAdEventListener(AdEventListener innerAdEventListener) {
            this.innerAdEventListener = innerAdEventListener;
        }

        @Override
        public void onAdShow() {
            // Any exposure clears the shared cold-start show flag.
            AdSdkManager.coldStartAdShow = false;
            setAfterClose(false);
            // Used when the config carries no bid adm, so the exposure hit always has a value.
            String adm = "default";
            if (config.getBidAdm() != null) {
                adm = config.getBidAdm();
            }
            // Time in ms joined as text with the position id, so a time of 5000 and posId "p1"
            // give "5000p1".
            hitId = System.currentTimeMillis() + config.getPosId();
            AdHitReporter.logExposure(config, getAdType(), (System.currentTimeMillis() - loadTime), isCache(), adm, hitId, false);
            if (innerAdEventListener != null) {
                innerAdEventListener.onAdShow();
            }
        }

        @Override
        public void onAdClick(View view) {
            AdHitReporter.logClick(config, getAdType(), (System.currentTimeMillis() - loadTime), null);
            if (innerAdEventListener != null) {
                innerAdEventListener.onAdClick(view);
            }
        }

        @Override
        public void onAdClose() {
            V2Log.log("onAdClose called, closeBySystem=" + closeBySystem);
            if (afterClose) {
                V2Log.log("afterClose=true");
                AdLog.logDebug("AdSdkV2", "afterClose=true广告重复关闭 "
                        + "posId=" + config.getPosId()
                        + " adType=" + getAdType());
                return;
            }
            setAfterClose(true);

            // The reward is logged before the close, using the hitId from the last show.
            if (asRewardVideoAd) {
                AdHitReporter.logReward(config, getAdType(), (System.currentTimeMillis() - loadTime), new AdInfoEntity(hitId));
            }
            AdHitReporter.logClose(config, getAdType(), System.currentTimeMillis() - loadTime);

            if (innerAdEventListener != null) {
                innerAdEventListener.onAdClose();
            }
        }

        @Override
        public void onAdSkip() {
            AdHitReporter.logSkip(config, getAdType(), System.currentTimeMillis() - loadTime);
            if (innerAdEventListener != null) {
                innerAdEventListener.onAdSkip();
            }
        }

        @Override
        public void timeOver() {
            if (innerAdEventListener != null) {
                innerAdEventListener.timeOver();
            }
        }

        @Override
        public void onRenderFail() {
            if (innerAdEventListener != null) {
                innerAdEventListener.onRenderFail();
            }
        }
    }

    /**
     * adEntity may be null for subclasses that load asynchronously and fill the field once the SDK
     * answers.
     */
    public CAdBase(@Nullable T adEntity, BaseAdRequestConfig config) {
        super();
        this.adEntity = adEntity;
        this.config = config;
    }

    // Reports whether an exposed banner, image or insert ad came from the cache or from the SDK
    private void hitExposureFromCacheOrSDK() {
        // A cached ad sends the from_cache action and any other ad sends the from_SDK action, for
        // categories 1, 2 and 3; other categories send no hit.
        int category = CategoryCodes.getCategory(config.getAdType());
        if (isCache()) {
            if (category == 1) {
                HitProperty.hit("AdData").put("ad_action", "banner_exposure_ad_from_cache").send();
            } else if (category == 2) {
                HitProperty.hit("AdData").put("ad_action", "image_exposure_ad_from_cache").send();
            } else if (category == 3) {
                HitProperty.hit("AdData").put("ad_action", "insert_exposure_ad_from_cache").send();
            }
        } else if (category == 1) {
            HitProperty.hit("AdData").put("ad_action", "banner_exposure_ad_from_SDK").send();
        } else if (category == 2) {
            HitProperty.hit("AdData").put("ad_action", "image_exposure_ad_from_SDK").send();
        } else if (category == 3) {
            HitProperty.hit("AdData").put("ad_action", "insert_exposure_ad_from_SDK").send();
        }
    }

    @Override
    public void renderTemplate(ViewGroup container) {

    }

    @Override
    public void renderScreen(Activity activity) {

    }

    @Override
    public void renderDraw(ViewGroup container) {

    }


    @Override
    public void setAdEventListener(AdEventListener listener) {
        this.eventListener.setInnerAdEventListener(listener);
    }

    @Override
    public T getAdEntity() {
        return adEntity;
    }

    @Override
    public BaseAdRequestConfig getConfig() {
        return config;
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void closeForce() {
        // The flag is set before destroy, so a close callback fired during teardown can see it.
        closeBySystem = true;
        destroy();
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public void hit(String type) {

    }

    public void hitShow(String sdkType, String otherMessage) {
        AdSdkManager.coldStartHitShow = false;
        ObjectCache.getInstance().putObject("isTtMDefault", Boolean.FALSE);
    }

    @Override
    public void setCache(boolean cache) {
        isCache = cache;
    }

    @Override
    public boolean isCache() {
        return isCache;
    }

    /**
     * The base version only clears the cold-start show flag for "exposure"; subclasses call it for
     * click, close, skip and download events as well.
     */
    public void hit(String type, boolean installed) {
        config.getAdType();
        if ("exposure".equals(type)) {
            AdSdkManager.coldStartAdShow = false;
        }
    }

    @Override
    public void setDislikeListener(DislikeListener listener) {
        this.dislikeListener = listener;
    }

    @Override
    public void setAsRewardVideoAd(boolean asRewardVideoAd) {
        this.asRewardVideoAd = asRewardVideoAd;
    }
}
