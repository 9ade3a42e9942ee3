package com.meltezo.base.sdk.ad.config;

/**
 * One bid slot of the config (gdtBidPos, istBidPos): network type, slot id and floor, and the
 * backend's win and loss notice URLs for its ads.
 */
public class BidConfigObj {
    private Integer adType;
    private String posId;
    private Integer adId;
    private int lowReq;
    private double startEcpm;
    private String lpUrl;
    private String dplurl;

    public Integer getAdType() {
        return adType;
    }

    public String getPosId() {
        return posId;
    }

    public Integer getAdId() {
        return adId;
    }

    public int getLowReq() {
        return lowReq;
    }

    public double getStartEcpm() {
        return startEcpm;
    }

    public String getLpUrl() {
        return lpUrl;
    }

    public String getDplurl() {
        return dplurl;
    }
}
