/*
 * Carries optional remote SDK settings and control commands. @Keep stops R8 or ProGuard from
 * removing or renaming the bean. syncToAdConfig merges adSdkConfig into the shared config returned
 * by AdConfigData, one field at a time. Most numeric fields are written only when they fall inside
 * an allowed range and differ from the current value, and lists are written only when non-null.
 * The freshness map and the skip-rule fields are also pushed into AdTypeSkipManager and
 * AdSkipRuleManager, so those managers stay in step with the stored config.
 */
package com.meltezo.adv2.model.task;

import deploy.JsonUtils;

import create.AdTypeSkipManager;

import create.AdSkipRuleManager;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.meltezo.adv2.config.AdConfigData;



import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class GlobalParamsBean {

    /**
     * When this is null, syncToAdConfig returns without touching the shared config.
     */
    @Nullable
    public ParamAdSdkConfig adSdkConfig;
    @Nullable
    public ParamControlCommands adSdkControlCommands;

    @Keep
    public static class ParamControlCommands {
      public boolean needRefreshAdConfig;
    }

    @Keep
    public static class ParamAdSdkConfig extends BaseAdConfigEntity {

        /**
         * syncToAdConfig does not copy this list into the shared config.
         */
        public List<Integer> strategyIds;
    }

    public void syncToAdConfig() {
        if (adSdkConfig == null) {
            return;
        }

        // This is the shared instance, so every write below is visible at once to other readers;
        // no locking is done here.
        BaseAdConfigEntity config = AdConfigData.getInstance().getConfig();
        // The local copy is typed as the base class, so every field below is read from
        // BaseAdConfigEntity.
        BaseAdConfigEntity adSdkConfig = this.adSdkConfig;
        List<String> adInvalidRewardPlatforms = adSdkConfig.adInvalidRewardPlatforms;
        if (adInvalidRewardPlatforms != null) {
            // The incoming list is stored by reference, not copied; a null list leaves the current
            // one in place.
            config.adInvalidRewardPlatforms = adInvalidRewardPlatforms;
        }

        // adFreshnessLimitExposureConfig
        Map adFreshnessLimitExposureConfig = adSdkConfig.adFreshnessLimitExposureConfig;
        Map<String, Integer> currentFreshnessConfig = config.adFreshnessLimitExposureConfig;
        // The maps are compared by their JSON strings, so an identical map such as {"x":1} against
        // {"x":1} skips both the copy and the manager update.
        if (adFreshnessLimitExposureConfig != null
                && (
                currentFreshnessConfig == null
                || !TextUtils.equals(JsonUtils.toJson(currentFreshnessConfig), JsonUtils.toJson(adFreshnessLimitExposureConfig))
        )) {
            // Copying into a new HashMap stops later changes to the incoming map from leaking into
            // the config; the raw Map type makes this an unchecked conversion.
            config.adFreshnessLimitExposureConfig = new HashMap<>(adFreshnessLimitExposureConfig);
            // The manager receives the same map instance that is now stored in config.
            AdTypeSkipManager.getInstance().setSkipLimits(config.adFreshnessLimitExposureConfig);
        }

        {
            int initNum = adSdkConfig.initNum;
            // initNum must be positive: a value of 0 or less keeps the current value. The
            // inequality check only avoids a redundant write.
            if (initNum > 0 && initNum != config.initNum) {
                config.initNum = initNum;
            }
        }

        {
            int sCsjExposureCount = adSdkConfig.sCsjExposureCount;
            // Unlike initNum, 0 is accepted here; only negative values are ignored.
            if (sCsjExposureCount >= 0 && sCsjExposureCount != config.sCsjExposureCount) {
                config.sCsjExposureCount = sCsjExposureCount;
            }
        }

        {
            int adCacheMaxSize = adSdkConfig.adCacheMaxSize;
            if (adCacheMaxSize > 0 && adCacheMaxSize != config.adCacheMaxSize) {
                config.adCacheMaxSize = adCacheMaxSize;
            }
        }

        {
            int adCacheFilterPercent = adSdkConfig.adCacheFilterPercent;
            // Percent fields accept 0 to 100 inclusive: 100 is written, while 150 or -1 keeps the
            // current value. The same rule applies to the other percent fields below.
            if (adCacheFilterPercent >= 0 && adCacheFilterPercent <= 100 && adCacheFilterPercent != config.adCacheFilterPercent) {
                config.adCacheFilterPercent = adCacheFilterPercent;
            }
        }

        {
            int adCacheAllocatePercent = adSdkConfig.adCacheAllocatePercent;
            if (adCacheAllocatePercent >= 0 && adCacheAllocatePercent <= 100 && adCacheAllocatePercent != config.adCacheAllocatePercent) {
                config.adCacheAllocatePercent = adCacheAllocatePercent;
            }
        }

        {
            int adCacheLimitMinSize = adSdkConfig.adCacheLimitMinSize;
            if (adCacheLimitMinSize > 0 && adCacheLimitMinSize != config.adCacheLimitMinSize) {
                config.adCacheLimitMinSize = adCacheLimitMinSize;
            }
        }

        {
            int adCacheLimitPercent = adSdkConfig.adCacheLimitPercent;
            if (adCacheLimitPercent >= 0 && adCacheLimitPercent <= 100 && adCacheLimitPercent != config.adCacheLimitPercent) {
                config.adCacheLimitPercent = adCacheLimitPercent;
            }
        }

        {
            List<String> uninstallRemindPlatformList = adSdkConfig.uninstallRemindPlatformList;
            if (uninstallRemindPlatformList != null) {
                config.uninstallRemindPlatformList = uninstallRemindPlatformList;
            }
        }
        {
            int percentVideoWithInsert = adSdkConfig.percentVideoWithInsert;
            if (percentVideoWithInsert >= 0 && percentVideoWithInsert <= 100 && percentVideoWithInsert != config.percentVideoWithInsert) {
                config.percentVideoWithInsert = percentVideoWithInsert;
            }
        }

        {
            int insertMinEcpm = adSdkConfig.insertMinEcpm;
            if (insertMinEcpm >= 0 && insertMinEcpm != config.insertMinEcpm) {
                config.insertMinEcpm = insertMinEcpm;
            }
        }

        {
            int notRecoverLossAd = adSdkConfig.notRecoverLossAd;
            if (notRecoverLossAd >= 0 && notRecoverLossAd != config.notRecoverLossAd) {
                config.notRecoverLossAd = notRecoverLossAd;
            }
        }

        {
            // The skip-rule fields are copied on every call, without the range and change checks
            // used above. A null skipPlatforms overwrites the stored list, and negative counts or
            // ecpm are clamped, so skipCount -3 becomes 0.
            config.skipExposureRuleEnable = adSdkConfig.skipExposureRuleEnable;
            config.skipCount = Math.max(adSdkConfig.skipCount, 0);
            config.skipPlatforms = adSdkConfig.skipPlatforms;
            config.skipEcpm = Math.max(adSdkConfig.skipEcpm, 0);
            // The manager's rule is reset on every sync, even when nothing changed.
            AdSkipRuleManager.getInstance().setRule(config.skipExposureRuleEnable, config.skipCount, config.skipPlatforms, config.skipEcpm);
        }
    }

}
