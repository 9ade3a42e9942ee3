package com.meltezo.adv2.model.task;

import com.meltezo.base.sdk.ad.model.BaseEntity;

import java.util.List;
import java.util.Map;

/**
 * The settings that both the ad config and the global parameters carry: cache sizes, skip and
 * freshness rules, the video-or-insert mix. toString gives JSON (BaseEntity), which is how the
 * config is stored.
 */
public class BaseAdConfigEntity extends BaseEntity {
    /** Threads of the cache loading pool; must be positive. */
    public int initNum = 3;
    public List<String> adInvalidRewardPlatforms;
    public Map<String, Integer> adFreshnessLimitExposureConfig;
    public int sCsjExposureCount;
    public int adCacheMaxSize;
    public int adCacheFilterPercent;
    public int adCacheAllocatePercent;
    public int adCacheLimitMinSize;
    public int adCacheLimitPercent;
    public List<String> uninstallRemindPlatformList;
    public int percentVideoWithInsert;
    public int insertMinEcpm;
    public int notRecoverLossAd;
    public boolean skipExposureRuleEnable;
    public int skipCount;
    public String skipPlatforms;
    public double skipEcpm;
}
