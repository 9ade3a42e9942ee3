package com.meltezo.base.sdk.ad.model;

import java.util.List;
import java.util.Map;

/**
 * The ad plan (strategy) of one position: the ad ids in order, each id's network slot, and the
 * fallback ids per id.
 */
public class AdEntity extends BaseEntity {
    public int posId;
    public String strategyId;
    public boolean canExposure = true;
    public List<Integer> adIdList;
    public Map<String, AdInfo> adInfo;
    public Map<String, List<Integer>> defaultAd;
    public Map<String, List<Integer>> defaultAdGold;

    /** One network slot: its slot id, network type, extras, and the ad id it was taken under. */
    public static class AdInfo extends BaseEntity {
        public String id;
        public int type;
        public AdExt ext;
        public int currentId;
    }

    /** Price of a slot, and the bid notice URLs: lpUrl on loss, dplurl on win. */
    public static class AdExt extends BaseEntity {
        public Double ecpm;
        public String lpUrl;
        public String dplurl;

        public AdExt(Double ecpm) {
            this.ecpm = ecpm;
        }
    }
}
