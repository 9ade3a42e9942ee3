/*
 * Decides which ad types to request for the video cache and whether a newly loaded ad may enter
 * it, using counts and coefficient eCPM values read from BiddingCacheService and AdCacheManagerV2.
 * getNeedLoadAginStrc and getNeedLoadStrc group type ids by their first four digits, and
 * getNeedCacheTypes flattens such a grouping back into one request list. getToRunTypesV2 and
 * gettoRunTypes narrow a candidate list to the types whose configured eCPM layers pass a threshold
 * taken from the current cache. pushAble applies a percentile cut-off to each incoming ad. The
 * percentile comes from calculatePercentileEcpm, which interpolates over the merged eCPM lists of
 * both caches.
 */
package com.meltezo.adv2.model.cache;

import deploy.JsonUtils;

import android.app.ActivityManager;
import android.content.Context;

import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.model.cache.bidding.BiddingCacheService;
import com.meltezo.adv2.model.task.AdConfig;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.api.ICAdData;
import com.google.gson.JsonObject;

import cookie.AdSdkManager;
import creator.V2Log;
import delete.AdSession;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广告缓存 eCPM 分位过滤与补量计算
 */
public class AdCachePointer {
    /**
     * adPushCount counts every pushAble call and adNotPushCount the rejected ones; both are
     * static, are updated without locking, and feed only the summary reported every 40 calls.
     */
    private static long adPushCount, adNotPushCount;

    private AdCachePointer() {
    }

    /**
     * Total cache size is the number of bidding entries plus the size of the waterfall video cache
     * collection; pushAble compares this to adCacheLimitMinSize.
     */
    public static int getAllCacheSize() {
        return BiddingCacheService.getInstance().bidDataList.size() + AdCacheManagerV2.getInstance().getVideoCacheMapList().size();
    }

    /**
     * 获取内存
     */
    public static String getAvailMemory() {
        // The result is "available,total", each part formatted by Formatter.formatFileSize; an
        // empty string comes back if any step throws, for example when the application is not
        // reachable through AdSdkManager.
        String data = "";
        try{
            ActivityManager am = (ActivityManager) AdSdkManager.getAnalytics().getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            data = android.text.format.Formatter.formatFileSize(AdSdkManager.getAnalytics().getApplication(), mi.availMem)+","+android.text.format.Formatter.formatFileSize(AdSdkManager.getAnalytics().getApplication(), mi.totalMem);
        }catch (Exception e){
            return "";
        }
        return data;
    }

    /**
     * 获取需要请求的广告类型
     */
    public static CopyOnWriteArrayList<String> getNeedCacheTypes(ConcurrentHashMap<String, List<String>> needLoadAginStrc) {
        // Groups are flattened in the map's iteration order and duplicates are kept, so a type
        // listed N times in its group is requested N times.
        CopyOnWriteArrayList<String> needLoadTypes = new CopyOnWriteArrayList<>();
        for (List<String> types : needLoadAginStrc.values()) {
            needLoadTypes.addAll(types);
        }
        return needLoadTypes;
    }

    /**
     * 已经缓存的视频
     */
    public static ConcurrentHashMap<String, List<String>> getNeedLoadAginStrc(
            ConcurrentHashMap<Integer, List<CAdVideoData>> videoCacheMapList) {
        int needLoadNum = 0;
        ConcurrentHashMap<String, List<String>> needLoadAginStrc = new ConcurrentHashMap<>();
        //拼装结构
        for (Integer key : ((AbstractMap<Integer, List<CAdVideoData>>) videoCacheMapList).keySet()) {
            // Null or empty lists are skipped, so a type whose cache is fully drained gets no
            // reload entry here.
            if (videoCacheMapList.get(key) != null && videoCacheMapList.get(key).size() > 0) {
                boolean needLoad = false;
                int cacheCount = videoCacheMapList.get(key).size();

                String sourceId = String.valueOf(key);
                String sourceKey = null;
                // The group key is the first four digits of the type id, e.g. 10151234 groups
                // under "1015"; ids of four digits or fewer are their own key.
                if (sourceId.length() > 4) {
                    sourceKey = sourceId.substring(0, 4);
                } else {
                    sourceKey = sourceId;
                }
                // Only the 1015, 1008 and 1018 prefixes are compared with TT_CACHE_COUNT,
                // GDT_CACHE_COUNT and KS_CACHE_COUNT; any other prefix never needs a reload here.
                if (String.valueOf(key).startsWith(String.valueOf(1015)) && cacheCount < AdCacheManagerV2.getInstance().TT_CACHE_COUNT) {
                    needLoad = true;
                    needLoadNum = AdCacheManagerV2.getInstance().TT_CACHE_COUNT - cacheCount;
                } else if (String.valueOf(key).startsWith(String.valueOf(1008))
                        && cacheCount < AdCacheManagerV2.getInstance().GDT_CACHE_COUNT) {
                    needLoad = true;
                    needLoadNum = AdCacheManagerV2.getInstance().GDT_CACHE_COUNT - cacheCount;
                } else if (String.valueOf(key).startsWith(String.valueOf(1018))
                        && cacheCount < AdCacheManagerV2.getInstance().KS_CACHE_COUNT) {
                    needLoad = true;
                    needLoadNum = AdCacheManagerV2.getInstance().KS_CACHE_COUNT - cacheCount;
                }

                if (needLoad) {
                    // The type id is added once per missing slot: with TT_CACHE_COUNT 3 and one
                    // cached ad, type 10151234 is added twice under "1015", so the flattened list
                    // requests it twice.
                    for (int i = 0; i < needLoadNum; ++i) {
                        if (needLoadAginStrc.get(sourceKey) == null) {
                            List<String> temp = new ArrayList<>();
                            temp.add(sourceId);
                            needLoadAginStrc.put(sourceKey, temp);
                        } else {
                            needLoadAginStrc.get(sourceKey).add(sourceId);
                        }
                    }
                }
            }

        }
        return needLoadAginStrc;
    }

    /**
     * 按类型前 4 位分组，追加到已有结构中
     */
    public static ConcurrentHashMap<String, List<String>> getNeedLoadStrc(JsonObject needLoadStrc, ConcurrentHashMap<String, List<String>> alreadyHasNeedAdType) {
        // Only the keys of the JsonObject are used; its values are ignored.
        List<String> allTypes = new CopyOnWriteArrayList<>(needLoadStrc.keySet());
        // A non-null map passed in is updated in place and returned, and add is called on its
        // existing lists, so those lists must accept additions; a type already present in its
        // group is appended again.
        ConcurrentHashMap<String, List<String>> expectLoadStrc = alreadyHasNeedAdType;
        if(expectLoadStrc == null){
            expectLoadStrc = new ConcurrentHashMap<>();
        }
        for (String type : allTypes) {
            final String source = type.length() > 4 ? type.substring(0, 4) : type;
            if(expectLoadStrc.containsKey(source)){
                expectLoadStrc.get(source).add(type);
            }else {
                List<String> types = new ArrayList<>();
                types.add(type);
                expectLoadStrc.put(source, types);
            }
        }
        return expectLoadStrc;
    }
    

    /**
     * loadStg 为 1 且为 resume 或 isResume 时，1093/1094/1095 开头的类型不加载
     */
    public static boolean isNeedOVLoad(AdConfig.CacheConfig cacheConfig, int adType, CacheEventType type, boolean isResume) {
        // Types with the 1093, 1094 or 1095 prefixes are blocked only when the event is resume or
        // isResume is set and loadStg is 1; every other case returns true.
        if ((CacheEventType.resume.equals(type) || isResume) && AdConfigData.getInstance().getConfig().loadStg == 1) {
            if (String.valueOf(adType).startsWith(String.valueOf(1093))) {
                return false;
            } else if (String.valueOf(adType).startsWith(String.valueOf(1094))) {
                return false;
            } else if (String.valueOf(adType).startsWith(String.valueOf(1095))) {
                return false;
            }
        }
        return true;
    }


    public static boolean isNeedLoad(List<CAdVideoData> cacheList, AdConfig.CacheConfig cacheConfig, int adType, CacheEventType type, boolean isResume) {
        // A null list means there is no cache to fill and returns false, while an empty list
        // always asks for a load.
        if (cacheList == null) {
            return false;
        }
        if (cacheList.size() == 0) {
            return true;
        }
        // 清除队首的超时缓存
        Iterator<CAdVideoData> iterator = cacheList.iterator();
        // Only the head entry is checked, so at most one expired ad is removed per call; e.g.
        // timeout 1800 removes it once it is older than 1,800,000 ms.
        if (iterator.hasNext()) {
            ICAdData cadVideoData = iterator.next();
            if ((System.currentTimeMillis() - cadVideoData.getCreateTime()) > cacheConfig.timeout * 1000) {
                iterator.remove();
            }
        }
        // The size is read after the possible removal, so a just-evicted head can make the cache
        // count as short.
        int cacheCount = cacheList.size();
        return (String.valueOf(adType).startsWith(String.valueOf(1015))
                && cacheCount < AdCacheManagerV2.getInstance().TT_CACHE_COUNT)
                || (String.valueOf(adType).startsWith(String.valueOf(1008))
                && cacheCount < AdCacheManagerV2.getInstance().GDT_CACHE_COUNT)
                || (String.valueOf(adType).startsWith(String.valueOf(1018))
                && cacheCount < AdCacheManagerV2.getInstance().KS_CACHE_COUNT);
    }


    /**
     * eCPM 滴灌提取核心逻辑
     *
     * @param numberOfSegments 最多保留的层数，<=0 时取 100
     */
    public static List<String> getToRunTypesV2(List<String> runAdTypes, int numberOfSegments) {
        List<String> realTypes = new ArrayList<>();
        // A null or empty candidate list yields a new empty list.
        if(runAdTypes == null || runAdTypes.isEmpty()){
            return realTypes;
        }
        double adCacheLimitPercent;
        // Without a loaded config the 50th percentile is used; otherwise adCacheFilterPercent is
        // taken as a value from 0 to 100.
        if(AdConfigData.getInstance().getConfig() == null){
            adCacheLimitPercent = 50;
        }else {
            // 录取线参数
            adCacheLimitPercent = AdConfigData.getInstance().getConfig().adCacheFilterPercent;
        }
        List<Double> bidCoefEcpmList = BiddingCacheService.getInstance().getBidCoefEcpmList();
        List<Double> adCoefEcpmList = AdCacheManagerV2.getInstance().getAllCoefEcpm();
        // With no cached eCPM at all there is no threshold, so the same input list is returned
        // unfiltered.
        if(bidCoefEcpmList.isEmpty() && adCoefEcpmList.isEmpty()){
            V2Log.log("AdCachePointer 竞价广告&瀑布流缓存 empty，无法计算指定分位 eCPM，全量请求；percentile="+adCacheLimitPercent);
            return runAdTypes;
        }
        try{
            // 计算缓存数据的水位线
            double coefECPM = calculatePercentileEcpm(bidCoefEcpmList, adCoefEcpmList, adCacheLimitPercent);
            numberOfSegments = numberOfSegments<=0?100:numberOfSegments;
            Map<Float, List<AdCfVo>> adCfEcpmVoMapSnap = AdConfigData.getInstance().getConfig().adCfEcpmVoMap;
            // The TreeSet removes duplicate layer keys and orders them ascending, so the lowest
            // layers that pass the threshold are kept first.
            Set<Float> ecpmListSet = new TreeSet<>(new Comparator<Float>() {
                @Override
                public int compare(Float ecpmLayer01, Float ecpmLayer02) {
                    return ecpmLayer01.compareTo(ecpmLayer02);
                }
            });
            ecpmListSet.addAll(adCfEcpmVoMapSnap.keySet());// 所有 eCPM 固定层
            TreeSet<Float> layerStr = new TreeSet<>();
            int filteCount = 0;
            // Layers below the threshold are dropped and logged; layers at or above it are kept
            // while filteCount <= numberOfSegments, so up to numberOfSegments + 1 layers survive.
            // E.g. layers 10, 30, 50, 70, 90 with threshold 25 and numberOfSegments 2 keep 30, 50,
            // 70, and 90 is skipped without a log line.
            for(Float ceps: ecpmListSet){
                if (ceps >= coefECPM) {
                    // 剪枝（滤网）
                    if(filteCount <= numberOfSegments){
                        layerStr.add(ceps);
                        filteCount ++;
                    }
                    continue;
                }
                V2Log.log("AdCachePointer 本次拉取丢弃 " + ceps + " 层");
            }
            List<String> realCfVoTmpSnap = new ArrayList<>();
            for (Float layer: layerStr) {
                List<AdCfVo> adCfVosTmp = adCfEcpmVoMapSnap.get(layer);// ecpm 一层 有多个广告位
                // A layer key whose list is null adds no types.
                if(adCfVosTmp == null) continue;
                for (AdCfVo adCfVo : adCfVosTmp) {
                    realCfVoTmpSnap.add(""+adCfVo.getAdType());
                }
            }
            List<String> realTypes2 = new ArrayList<>();
            // Candidates keep their input order and duplicates; any type not in a kept layer is
            // removed.
            for (String type: runAdTypes) {
                if(realCfVoTmpSnap.contains(type)){
                    // 广告位对齐，复制一份
                    realTypes2.add(type);
                }
            }
            V2Log.log("AdCachePointer: "+adCacheLimitPercent+"分位, coefECPM="+coefECPM
                    +", 原始拉取层为:"+ JsonUtils.toJson(runAdTypes)
                    +", 最终拉取层为:"+ JsonUtils.toJson(realTypes2));
            return realTypes2;
        }catch (Exception e){
            // Any exception in the filtering, such as a missing config or layer map, returns the
            // unfiltered input.
            return runAdTypes;
        }
    }

    public static List<String> gettoRunTypes(List<String> runAdTypes) {
        List<String> realTypes = new ArrayList<>();
        // Unless reqTai is 1 the input is returned unchanged.
        if(AdConfigData.getInstance().getConfig().reqTai.intValue() != 1){//滴灌开关
            return runAdTypes;
        }
        double bidMaxEcpm = BiddingCacheService.getInstance().getMaxEcpm();
        Double maxEcpm = AdCacheManagerV2.getInstance().getMaxEcpm();
        // A null waterfall maximum counts as 0, so only the bidding maximum sets the level.
        if (null == maxEcpm) {
            maxEcpm = 0.0;
        }
        int reqNum = AdConfigData.getInstance().getConfig().reqHgNum;
        // The cap on layers above the maximum follows the first candidate's prefix: 1015 uses
        // reqCsjNum, 1018 uses reqKsNum, anything else or an empty list uses reqHgNum.
        if (runAdTypes.size() > 0 && runAdTypes.get(0).startsWith("1015")) {
            reqNum = AdConfigData.getInstance().getConfig().reqCsjNum;
        } else if (runAdTypes.size() > 0 && runAdTypes.get(0).startsWith("1018")) {
            reqNum = AdConfigData.getInstance().getConfig().reqKsNum;
        }
        double maxEcpmNow = Math.max(maxEcpm.floatValue(), bidMaxEcpm); //获取 缓存中的 ecpm最高值
        try {
            Set<Float> ecpmListSet = new TreeSet<>(new Comparator<Float>() {
                @Override
                public int compare(Float ecpmLayer01, Float ecpmLayer02) {
                    return ecpmLayer01.compareTo(ecpmLayer02);
                }
            });
            ecpmListSet.addAll(AdConfigData.getInstance().getConfig().adCfEcpmVoMap.keySet());

            TreeSet<Float> layerStr = new TreeSet<>();
            int overCount = 0;
            // Layers at or below the current cached maximum are all kept; layers above it are kept
            // lowest first while overCount <= reqNum, so up to reqNum + 1 of them. E.g. maximum
            // 40, reqNum 1, layers 20, 40, 50, 60, 80 keep all but 80.
            for(Float ceps: ecpmListSet){
                if (ceps > maxEcpmNow) {
                    // 剪枝（滤网）
                    if(overCount <= reqNum){
                        layerStr.add(ceps);
                        overCount ++;
                    } else {
                        V2Log.log("adSdk 本次拉取丢弃 " + ceps + " 层");
                    }
                    continue;
                }
                layerStr.add(ceps);
            }
            List<String> realTypesTmp = new ArrayList<>();
            for (Float layer: layerStr) {
                List<AdCfVo> adCfVos = AdConfigData.getInstance().getConfig().adCfEcpmVoMap.get(layer);// ecpm 一层 有多个广告位
                for (AdCfVo adCfVo : adCfVos) {
                    realTypesTmp.add(""+adCfVo.getAdType());
                }
            }
            List<String> realTypes2 = new ArrayList<>();
            // Candidates keep their input order and duplicates; only types present in a kept layer
            // remain.
            for (String type: runAdTypes) {
                if(realTypesTmp.contains(type)){
                    realTypes2.add(type);
                }
            }
            realTypes.addAll(realTypes2);
            V2Log.log("adSdk 当前拉取层为 "+ JsonUtils.toJson(realTypes));
        } catch (Exception e) {
            // Any exception during filtering returns the unfiltered input.
            return runAdTypes;
        }
        return realTypes;
    }

    public static boolean pushAble(CAdVideoData adVideoData) {
        // Every call is counted, including those that skip the percentile check.
        adPushCount++;
        // Below adCacheLimitMinSize cached ads, every ad is accepted without computing a
        // threshold.
        if (getAllCacheSize() >= AdConfigData.getInstance().getConfig().adCacheLimitMinSize) {
            // 录取线参数
            double percentileEcPmByAllCache = getPercentileEcPmByAllCache(
                    AdConfigData.getInstance().getConfig().adCacheLimitPercent);
            // The ad is accepted when its coefficient eCPM is at least the adCacheLimitPercent
            // percentile of all cached coefficient eCPMs; ties at the threshold pass.
            boolean offEd = adVideoData.getConfig().getCoefEcpm() >= percentileEcPmByAllCache;
            // Every 40th call sends one summary of reject and push counts, cache sizes, this ad's
            // eCPM and the threshold, whatever this ad's outcome.
            if (adPushCount % 40 == 0) {
                String logDes = "notPush(" + adNotPushCount + "/" + adPushCount + "): " + getAllCacheSize()
                        + "(w-cache：" + AdCacheManagerV2.getInstance().getVideoCacheMapList().size() + ") | "
                        + AdConfigData.getInstance().getConfig().adCacheLimitMinSize
                        + " | " + adVideoData.getConfig().getCoefEcpm()
                        + " | " + percentileEcPmByAllCache + "(水位)";
                new AdSession("featureAdCache").mark(99699, logDes).commit();
            }
            if (!offEd) {
                adNotPushCount++;
                return false;
            }
        }
        return true;
    }

    private static double calculatePercentileEcpm(List<Double> list1, List<Double> list2, double percentile) {
        // Both lists are copied into a new list, so the sort in the other overload reorders
        // neither source list; a null list is skipped.
        List<Double> combinedList = new ArrayList<>();
        if (list1 != null)
            combinedList.addAll(list1);
        if (list2 != null)
            combinedList.addAll(list2);
        return calculatePercentileEcpm(combinedList, percentile);
    }

    /**
     * 计算合并列表的指定分位eCPM值
     *
     * @param ecpmList   合并后的eCPM列表
     * @param percentile 需要计算的分位数(0-100)
     * @return 指定分位的eCPM值，无有效数据时返回0
     */
    private static double calculatePercentileEcpm(List<Double> ecpmList, double percentile) {
        // 处理空列表情况
        if (ecpmList.isEmpty() || percentile < 0 || percentile > 100) {
            // An empty list or a percentile outside 0 to 100 gives 0, which lets every ad and
            // layer pass a threshold comparison.
            return 0;
        }

        // 对eCPM进行升序排序
        Collections.sort(ecpmList);
        int size = ecpmList.size();

        // 处理单元素列表
        if (size == 1) {
            return ecpmList.get(0);
        }

        // 计算分位对应的索引位置
        double position = percentile / 100 * (size - 1);
        int lowerIndex = (int) position;  // 下限索引
        double fraction = position - lowerIndex;  // 小数部分

        // 处理边界情况（分位恰好在某个数值上）
        if (fraction == 0) {
            return ecpmList.get(lowerIndex);
        }

        // 处理上限索引越界情况
        if (lowerIndex + 1 >= size) {
            return ecpmList.get(size - 1);
        }

        // 线性插值计算分位值
        double lowerValue = ecpmList.get(lowerIndex);
        double upperValue = ecpmList.get(lowerIndex + 1);
        return lowerValue + fraction * (upperValue - lowerValue);
    }

    /**
     * 这里获取的是 所有缓存数据 录取的线
     */
    public static double getPercentileEcPmByAllCache(double percentile) {
        // Merges bidding and waterfall coefficient eCPMs, the same pool getToRunTypesV2 uses for
        // its threshold.
        List<Double> allCoefEcpm = BiddingCacheService.getInstance().getBidCoefEcpmList();
        List<Double> normalEcpmList = AdCacheManagerV2.getInstance().getAllCoefEcpm();
        return calculatePercentileEcpm(allCoefEcpm, normalEcpmList, percentile);
    }

    /**
     * 将list 均分出num个分片，例如[1,2,3,4] 分2片 ==》[[1,2],[3,4]]
     * 当不足或小于时，直接返回完整 [[1,2,3,4]]
     *
     * @param targetList 需要分片的list
     * @param maxSize    list 的大小（分片）
     */
    public static <T> List<List<T>> splitList(List<T> targetList, int maxSize) {
        try {
            if (targetList == null || targetList.isEmpty()) {
                return Collections.emptyList();
            }
            // 不足或小片化，则使用和实际 循环数量相同
            if (maxSize <=1 || targetList.size() <= maxSize) {
                List<List<T>> whole = new ArrayList<>();
                whole.add(targetList);
                return whole;
            }
            // The chunk length is ceil(size / maxSize), so there are at most maxSize chunks: 10
            // items with maxSize 3 give length 4 and chunks of 4, 4 and 2.
            int avg = (targetList.size() + maxSize - 1) / maxSize;
            List<List<T>> result = new ArrayList<>();
            for (int i = 0, j = targetList.size(), step = avg; i < j; i += step) {
                // Each chunk is a subList view backed by targetList, so structural changes to the
                // source afterwards affect the chunks.
                result.add(targetList.subList(i, Math.min(j, i + step)));
            }
            return result;
        }catch (Exception e){
            // On any exception the whole input list is returned as one chunk.
            List<List<T>> result = new ArrayList<>();
            result.add(targetList);
            return result;
        }
    }
}
