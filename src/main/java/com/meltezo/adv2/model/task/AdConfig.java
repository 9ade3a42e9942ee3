/*
 * Holds the SDK's ad configuration as public, mutable fields with built-in defaults, layered on
 * BaseAdConfigEntity, and read directly by other code such as the GDT interstitial wrapper. Its
 * own methods only log. dump serializes the whole object to JSON on a background executor.
 * printFilterId logs filterIdList and playVersion. Both stay silent unless logging is enabled, and
 * both swallow their own exceptions so a logging problem never reaches the caller. The nested
 * CacheConfig carries cache settings for a single ad position.
 */
package com.meltezo.adv2.model.task;

import deploy.JsonUtils;

import decode.ThreadUtils;

import com.meltezo.adv2.model.cache.AdCfVo;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.meltezo.base.sdk.ad.model.BaseEntity;
import com.google.gson.JsonObject;

import content.AdLog;

import creator.V2Log;




import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description 广告配置
 */
public class AdConfig extends BaseAdConfigEntity {

    /**
     * printFilterId logs this list only when it is non-null and non-empty.
     */
    public List<Long> filterIdList;

    // 版本号
    public String playVersion;

    public int cacheDelayTime;

    public boolean canExposure = true;
    public boolean isWfBid = true;

    public int sigUpdIf = 2;
    public int ccFlag = 1;
    public int ccFlag2 = 2;
    public JsonObject userDiscountMap;
    public Integer vivoCloseFlag = 1;
    public int csjAdBeanCount = 1;
    public int gdtAdBeanCount = 1;
    public int ksAdBeanCount = 1;
    /**
     * A value of 1 turns on printFilterId logging even when AdLog.enabled is false.
     */
    public int uploadDebug = 0;

    public int halfNum = 3;
    public int fullTnum = 8;
    public int biddingTimeout = 1000;
    public int loadStg = 1;
    public Integer reqFre = 10;
    public Long bidCacheTimeOut = 1500000L;
    public Long ttTimeOut = 3000000L;
    public Integer ttSeqFlag = 2;
    public Integer isBidCache = 1;
    /**
     * Arrays.asList gives a fixed-size list, so add or remove on this default throws
     * UnsupportedOperationException; replace the whole list instead. bidLoadTypeList below is the
     * same list with requestBid added.
     */
    public List<Integer> loadTypeList = Arrays.asList(CacheEventType.init.getValue(), CacheEventType.exposure.getValue(), CacheEventType.resume.getValue(),
            CacheEventType.nocacheReload.getValue());
    public List<Integer> bidLoadTypeList = Arrays.asList(CacheEventType.init.getValue(), CacheEventType.exposure.getValue(), CacheEventType.resume.getValue(),
            CacheEventType.requestBid.getValue(), CacheEventType.nocacheReload.getValue());
    public int maxBidCacheNum = 100;
    /**
     * The GDT interstitial's exposure handler waits this many milliseconds before asking
     * AdCacheManagerV2 to refill after a reward ad is shown.
     */
    public int delayLaMs = 1000;
    public int delayFlMs = 3000;
    /**
     * ConcurrentHashMap allows concurrent reads and writes without outside locking, but it rejects
     * null keys and null values.
     */
    public Map<Float, List<AdCfVo>> adCfEcpmVoMap = new ConcurrentHashMap<>();

    public Long primeRit = 0L;

    public JsonObject splashAdCacheConfig;
    public JsonObject allScreenAdCacheConfig;
    public List<BidConfigObj> renderBidPos;
    public List<BidConfigObj> gdtBidPos;
    public List<BidConfigObj> istBidPos;
    public String ksOcpcSdkAppName;
    public String ksOcpcSdkAppId;

    public String tanxAppKey;
    public String tanxAppId;

    public String ksAppId;
    public String aliAppkey;

    public String huaId;
    public String oppoAppId;
    public String vivoMediaId;
    public String bdAppid;

    public String juliangAppid;
    public String gdtDataNexusActionSetId;
    public String gdtDataNexusAppSecretKey;
    public int reportNum;
    public String aqyAppName;
    public String aqyAppid;

    public String ip;
    public JsonObject thirdAdCacheConfig;
    public String csjAppId;
    public String gdtAppId;
    public boolean isUploadErrorLog;
    public JsonObject staticSubAdCacheConfig;
    public Integer isAllSub = 2;
    public List<Long> ttErrCodeUpd;
    public Integer bdDownP = 3;
    public Integer isRinit = 1;
    public Integer gdtENum = 2;
    public Integer csjENum = 3;
    public Integer ksENum = 1;
    public Integer adUserTOut = 300000;
    public Integer ttEr = 1;
    public Integer isReatMove = 1;
    public Integer ksDshow = 1;
    public Integer maxrSetNum = 200;
    public Integer reqTai = 2;
    public Integer reqHgNum = 3;
    public Integer reqCsjNum = 8;
    public Integer reqKsNum = 5;
    public Integer upCsjData = 1;

    public String simobAppId;
    public String simobKey;

    public String takuAppId;
    public String takuAppKey;

    public String resultHash;

    public boolean refreshConfig;

    // Prints this config as JSON on a background thread, debug builds only
    public void dump() {
        // Returning early here skips the JSON serialization cost entirely when logging is off.
        if (!AdLog.enabled) {
            return;
        }
        try {
            // The executor serializes later, on its own thread, so the JSON shows the field values
            // at run time rather than at the moment dump was called.
            final AdConfig entity = this;
            ThreadUtils.parallelExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    V2Log.log(JsonUtils.toJson(entity));
                }
            });
        } catch (Exception ignored) {
        }
    }

    public void printFilterId() {
        try {
            // All three conditions must hold: the list is present, the list is non-empty, and
            // either global logging or uploadDebug == 1 is on.
            if (filterIdList != null && filterIdList.size() > 0 && (AdLog.enabled || uploadDebug == 1))
                V2Log.log("adSdk config version is " + JsonUtils.toJson(filterIdList) + " playVersion:" + playVersion);
        } catch (Exception ignored) {
        }
    }

    /**
     * 用于控制广告的缓存策略
     */
    public static class CacheConfig extends BaseEntity {
        /**
         * Unset primitive fields stay at 0; ecpm is boxed but defaults to 0 rather than null.
         */
        public String posId;
        public int num;
        public int timeout;
        public int type;
        public Double ecpm = 0d;
        public int width;
        public float height;
        public int queueCacheTime;
        public int adId;
    }
}
