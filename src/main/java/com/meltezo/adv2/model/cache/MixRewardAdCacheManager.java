/*
 * Sizes reward-video caching across two lists: the bidding list of BiddingCacheService and the
 * cache list of AdCacheManagerV2. getAdTypePercentMap turns the ads cached in both into
 * per-platform request counts under four fixed keys. getAdTypeMaxSize reads one platform's count
 * back out of such a map. tryClearCacheByAdType removes a platform's ads from both lists when the
 * config marks that platform invalid.
 */
package com.meltezo.adv2.model.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.model.cache.bidding.BiddingCacheService;
import com.meltezo.adv2.model.task.BaseAdConfigEntity;
import com.meltezo.base.sdk.ad.api.CAdVideoData;

import cookie.AdTypes;

import creator.V2Log;

import delete.AdSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MixRewardAdCacheManager
{
    private static final String TAG = "MixRewardAdCacheManager";

    private final CopyOnWriteArrayList<CAdVideoData> rewardAdCacheList;
    /**
     * Read once when the holder builds the instance: adCacheMaxSize from the config, or 100 when
     * no config is loaded yet, so later config changes do not affect it.
     */
    private final int MAX_CACHE_SIZE ;

    /**
     * Static, and incremented once for each ad below the percentile threshold on every call.
     */
    private static long adNotAllocateCount = 0L;//因ecpm 不达标，未分配量统计

    private MixRewardAdCacheManager()
    {
        MAX_CACHE_SIZE = AdConfigData.getInstance().getConfig() == null ? 100 : AdConfigData.getInstance().getConfig().adCacheMaxSize;
        rewardAdCacheList = new CopyOnWriteArrayList<>();
    }

    public static final class Holder{
        /**
         * Built when the holder class is first used, so the constructor runs once.
         */
        private static final MixRewardAdCacheManager INSTANCE = new MixRewardAdCacheManager();

        private Holder() {}

        public static MixRewardAdCacheManager getInstance(){
            return INSTANCE;
        }
    }

    public static synchronized MixRewardAdCacheManager getInstance(){
        return Holder.getInstance();
    }

    /**
     * 根据缓存总量动态调整各个平台的缓存数量占比
     * csj,gdt,ks,baidu
     * S = adCacheMaxSize 缓存上限值 count 缓存数量统计
     * 1.得到一次性最大请求数量 totalReqCount = max(2 * (S - count) , count / 5)
     * 2.获取缓存的排名前adCacheAllocatePercent的ecpm值百分比值（ps：百分比越大cache的量越大,请求广告越多）
     * 3.通过筛选符合条件的ecpm,计算各个平台数量的百分比值，得到bidPercentageMap
     *
     * @return {
     *      csj：  totalReqCount * pencent
     * }
     */
    @Nullable
    public static HashMap<String,Integer> getAdTypePercentMap()
    {
        HashMap<String,Integer> bidPercentageMap = new HashMap<>();

        List<CAdVideoData> bidDataList = new ArrayList<>();
        bidDataList.addAll(BiddingCacheService.getInstance().bidDataList);
        bidDataList.addAll(AdCacheManagerV2.getInstance().getAllCacheAdList());
        // A null result means no allocation. It is returned when nothing is cached, when the
        // cached count is at or above the limit, or when no ad passes the threshold for one of the
        // four platforms.
        if (bidDataList.isEmpty()) {
            return null;
        }

        int defCacheSize = getInstance().MAX_CACHE_SIZE;
        int cacheSize = defCacheSize - bidDataList.size();
        if (cacheSize <= 0){
            return null;
        }
        //一次最大请求数量
        int totalReqCount = Integer.max(cacheSize * 2,bidDataList.size() / 5);

        //百分比配置
        int percent = AdConfigData.getInstance().getConfig().adCacheAllocatePercent;
        // Ads whose coefficient ecpm is below this percentile value are counted toward no
        // platform.
        double ecpmPer = AdCachePointer.getPercentileEcPmByAllCache(percent);

        //过滤条件:ecpm
        int csjCount = 0;
        int gdtCount = 0;
        int ksCount = 0;
        int baiduCount = 0;
        // Each ad is counted at most once. ks is tested first, so a type that matches more than
        // one test counts as ks. Ads above the threshold that match none of the four tests are
        // counted nowhere.
        for(CAdVideoData tmp : bidDataList)
        {
            String key = String.valueOf(tmp.getAdType());
            if (tmp.getConfig().getCoefEcpm() >= ecpmPer)
            {
                if (AdTypes.isKsType(key)){
                    ksCount ++;
                }else if(AdTypes.isCsjPrefix(key)){
                    csjCount ++;
                }else if(AdTypes.isGdtAdm(key)){
                    gdtCount ++;
                }else if (AdTypes.isBaiduType(key)){
                    baiduCount ++;
                }
            }else {
                adNotAllocateCount ++;
            }
        }

        int sum = csjCount + gdtCount + ksCount + baiduCount ;
        if (sum == 0){
            return null;
        }
        //百分比计算
        double csjPer = csjCount * 1.0 / (sum);
        double gdtPer = gdtCount * 1.0 / (sum);
        double ksPer = ksCount * 1.0 / (sum);
        double baiduPer = baiduCount * 1.0 / (sum);

        // Example: 3 csj ads and 1 gdt ad with 120 requests give ceil(0.75*120) = 90 and 30.
        // Rounding up means the four counts can sum to more than totalReqCount; for instance,
        // three equal shares of 100 give 34 each.
        int csjEachFetchCount = (int) Math.ceil(csjPer * totalReqCount);
        int gdtEachFetchCount = (int) Math.ceil(gdtPer * totalReqCount);
        int ksEachFetchCount = (int) Math.ceil(ksPer * totalReqCount);
        int baiduEachFetchCount = (int) Math.ceil(baiduPer * totalReqCount);

        // All four keys are always present, with 0 for platforms that have no qualifying ads.
        bidPercentageMap.put("csj",csjEachFetchCount);
        bidPercentageMap.put("gdt",gdtEachFetchCount);
        bidPercentageMap.put("ks",ksEachFetchCount);
        bidPercentageMap.put("baidu",baiduEachFetchCount);

        //记录备用
        V2Log.log(TAG + ",totalReqCount=" + totalReqCount + ",totalCount=" + sum
                + ",csjCount=" + csjCount
                + ",gdtCount=" + gdtCount
                + ",ksCount=" + ksCount
                + ",baiduCount=" + baiduCount);

        return  bidPercentageMap;
    }

    public static int getAdTypeMaxSize(@Nullable HashMap<String, Integer> percentMap, @NonNull String adCompanyName)
    {
        int maxSize = 0;
        if (percentMap != null && !percentMap.isEmpty())
        {
            //未匹配到平台时为-1
            maxSize = -1;
            if (AdTypes.isCsjPrefix(adCompanyName))
            {
                Integer result = percentMap.get("csj");
                maxSize = result == null ? -1 : result;
            } else if (AdTypes.isGdtAdm(adCompanyName))
            {
                Integer result = percentMap.get("gdt");
                maxSize = result == null ? -1 : result;
            } else if (AdTypes.isKsType(adCompanyName))
            {
                Integer result = percentMap.get("ks");
                maxSize = result == null ? -1 : result;
            } else if (AdTypes.isBaiduType(adCompanyName)) {
                Integer result = percentMap.get("baidu");
                maxSize = result == null ? -1 : result;
            }
        }
        return maxSize;
    }

    /**
     * 上游配置异常情况需要清除平台缓存数据
     *
     */
    public static void tryClearCacheByAdType(@NonNull String adCompanyName){

        // Clears only when the name appears in adInvalidRewardPlatforms; otherwise session code
        // 3211 is committed with the config state and nothing is removed.
        BaseAdConfigEntity config = AdConfigData.getInstance().getConfig();
        if (config == null
                || config.adInvalidRewardPlatforms == null
                || config.adInvalidRewardPlatforms.isEmpty()
                || !config.adInvalidRewardPlatforms.contains(adCompanyName)){

            new AdSession("clearAdCache").setCode(3211)
                    .setMessage("[clearCacheByAdType]AdConfig 未命中策略：adInvalidRewardPlatforms="
                            + (config == null ? "null" : String.valueOf(config.adInvalidRewardPlatforms))
                            + ",adCompanyName=" + adCompanyName)
                    .commit();
            return;
        }

        // Both lists are cleared, and code 3212 reports how many ads were removed from each list
        // and the total.
        int removeBidVideoByType = BiddingCacheService.getInstance().removeBidVideoByType(adCompanyName);
        int removeCacheVideoByType = AdCacheManagerV2.getInstance().removeCacheVideoByType(adCompanyName);

        new AdSession("clearAdCache").setCode(3212)
                .setMessage("[clearCacheByAdType]AdConfig 命中策略：adInvalidRewardPlatforms="
                        + config.adInvalidRewardPlatforms.toString()
                        + ",adCompanyName=" + adCompanyName
                        + ",removedCount=" + (removeBidVideoByType + removeCacheVideoByType)
                        + ",bidRemoveSize=" + removeBidVideoByType
                        + ",fallRemoveSize=" + removeCacheVideoByType)
                .commit();
    }

}
