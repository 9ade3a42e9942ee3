/*
 * Holds one ad request and, once loaded, its result. The app fills a config through Builder, and
 * buildConfig copies it onto each slot of a plan: the slot's network type, id, ad id and extras
 * come from AdInfo, and the page, position, size, view and hid come from the request. The ranking
 * price is worked out on each call. getOriginalEcpm prefers a price set from the SDK over the
 * plan's price, and getCoefEcpm multiplies that by CoefTool's coefficient, so CoefTool.init must
 * have run for any discount to apply.
 */
package com.meltezo.base.sdk.ad.config;

import android.view.ViewGroup;

import com.meltezo.base.sdk.ad.coef.CoefTool;
import com.meltezo.base.sdk.ad.model.AdEntity;

/**
 * The request of one ad and, once loaded, its result: network type and slot, the ad id of the
 * plan, page and position, price (eCPM before and after the user's coefficient), bid data.
 */
public class BaseAdRequestConfig {
    private int adType;
    private int subAdType;
    private String posId;
    private int adid;
    private int requestPosid;
    private String adPage;
    private String hitAdPostion;
    private AdEntity.AdExt adExt;
    /**
     * Boxed so that null means no price has been set from the SDK yet, which makes getOriginalEcpm
     * fall back to the plan's price.
     */
    private Double ecpm;
    private int queueCacheTime;
    private int adWidth;
    private int adHeight;
    /**
     * No setter or builder method writes this field, so every config reports a count of 1.
     */
    private int adCount = 1;
    private boolean goldPosition;
    private boolean defaultAd;
    private boolean autoPlay;
    private ViewGroup parentView;
    private String hid;
    private String bidAdm;
    private boolean bidFlag;
    private String isTieredReq;
    private boolean pickAfterSkipAd;

    /**
     * The config of one slot of a plan: the slot's network type, id, price and ad id, on the
     * page, position and view of the request it serves.
     */
    public static BaseAdRequestConfig buildConfig(AdEntity.AdInfo info, BaseAdRequestConfig request) {
        // Fields not copied here start fresh for each slot config: ecpm, queueCacheTime,
        // defaultAd, the bid data and pickAfterSkipAd. Each slot is therefore priced and flagged
        // on its own.
        BaseAdRequestConfig config = new BaseAdRequestConfig();
        config.adType = info.type;
        config.posId = info.id;
        config.adid = info.currentId;
        config.adExt = info.ext;
        // Only request-level fields come from the request; its own posId, adType and adid are
        // replaced by the slot's values above.
        config.requestPosid = request.requestPosid;
        config.adPage = request.adPage;
        config.hitAdPostion = request.hitAdPostion;
        config.adWidth = request.adWidth;
        config.adHeight = request.adHeight;
        config.goldPosition = request.goldPosition;
        config.autoPlay = request.autoPlay;
        // The view reference is shared, not copied, so every slot config built from one request
        // renders into the same ViewGroup.
        config.parentView = request.parentView;
        config.hid = request.hid;
        return config;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getSubAdType() {
        return subAdType;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public int getAdid() {
        return adid;
    }

    public void setAdid(int adid) {
        this.adid = adid;
    }

    /** The app's position id, which the backend's plan and user gate are asked for. */
    public int getRequestPosid() {
        return requestPosid;
    }

    public String getAdPage() {
        return adPage;
    }

    public void setAdPage(String adPage) {
        this.adPage = adPage;
    }

    public String getHitAdPostion() {
        return hitAdPostion;
    }

    public AdEntity.AdExt getAdExt() {
        return adExt;
    }

    public void setAdExt(AdEntity.AdExt adExt) {
        this.adExt = adExt;
    }

    /** The network's price: the one set from the SDK, else the slot's price in the plan, else 0. */
    public double getOriginalEcpm() {
        // Example: with ecpm set to 12.5 the result is 12.5 even when the plan's ext says 8. With
        // ecpm unset and ext.ecpm 8 it is 8, and with neither set it is 0.
        if (ecpm != null) return ecpm;
        return adExt != null && adExt.ecpm != null ? adExt.ecpm : 0d;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public double getCoef() {
        // CoefTool looks up the slot id first, then the ad type as a string, and yields 1 when
        // neither is listed, so an unlisted slot keeps its price.
        return CoefTool.getCoef(posId, adType);
    }

    /** The price that ranks ads: the original eCPM times the user's coefficient. */
    public double getCoefEcpm() {
        // Example: an original price of 10.0 with a coefficient of 0.8 ranks at 8.0; with no price
        // at all the result is 0 whatever the coefficient.
        return getOriginalEcpm() * getCoef();
    }

    public int getQueueCacheTime() {
        return queueCacheTime;
    }

    public void setQueueCacheTime(int queueCacheTime) {
        this.queueCacheTime = queueCacheTime;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdHight() {
        return adHeight;
    }

    public int getAdCount() {
        return adCount;
    }

    public boolean isGoldPosition() {
        return goldPosition;
    }

    public boolean isDefaultAd() {
        return defaultAd;
    }

    public void setDefaultAd(boolean defaultAd) {
        this.defaultAd = defaultAd;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public ViewGroup getParentView() {
        return parentView;
    }

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getBidAdm() {
        return bidAdm;
    }

    public void setBidAdm(String bidAdm) {
        this.bidAdm = bidAdm;
    }

    public boolean getBidFlag() {
        return bidFlag;
    }

    public void setBidFlag(boolean bidFlag) {
        this.bidFlag = bidFlag;
    }

    public String getIsTieredReq() {
        return isTieredReq;
    }

    public void setIsTieredReq(String isTieredReq) {
        this.isTieredReq = isTieredReq;
    }

    public boolean isPickAfterSkipAd() {
        return pickAfterSkipAd;
    }

    public void setPickAfterSkipAd(boolean pickAfterSkipAd) {
        this.pickAfterSkipAd = pickAfterSkipAd;
    }

    /**
     * Each Builder owns one config and mutates it in place. build returns that same instance, so a
     * setter called after build still changes the config already handed out.
     */
    public static class Builder {
        private final BaseAdRequestConfig config = new BaseAdRequestConfig();

        public Builder setAdId(int adId) {
            config.adid = adId;
            return this;
        }

        public Builder setAdType(int adType) {
            config.adType = adType;
            return this;
        }

        public Builder setAdPage(String adPage) {
            config.adPage = adPage;
            return this;
        }

        public Builder setAdExt(AdEntity.AdExt adExt) {
            config.adExt = adExt;
            return this;
        }

        /** The app's position the ad is asked for. */
        public Builder setRequestPosid(int requestPosid) {
            config.requestPosid = requestPosid;
            return this;
        }

        /**
         * Sets the network slot id, which CoefTool keys coefficients by; the app's own position
         * goes through setRequestPosid instead.
         */
        public Builder setPositionId(String posId) {
            config.posId = posId;
            return this;
        }

        public Builder setQueueCacheTime(int queueCacheTime) {
            config.queueCacheTime = queueCacheTime;
            return this;
        }

        public Builder setAdWidth(int adWidth) {
            config.adWidth = adWidth;
            return this;
        }

        public Builder setAdHeight(int adHeight) {
            config.adHeight = adHeight;
            return this;
        }

        public Builder setParentView(ViewGroup parentView) {
            config.parentView = parentView;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            config.autoPlay = autoPlay;
            return this;
        }

        public Builder setGoldPosition(boolean goldPosition) {
            config.goldPosition = goldPosition;
            return this;
        }

        public BaseAdRequestConfig build() {
            return config;
        }
    }
}
