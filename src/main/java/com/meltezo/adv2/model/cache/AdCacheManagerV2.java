/*
 * Keeps the process-wide cache of preloaded rewarded-video ads, grouped by numeric ad type, plus a
 * one-slot-per-type cache of plain ads. A JSON config given to setCacheConfig names the types to
 * cache. initCache or checkCacheNeedLoad turns those keys into prefix groups in needCacheType.
 * loadCache then splits the groups into batches that run as CacheLoader tasks on the shared pool,
 * and a listener puts each loaded ad into videoCacheMapList. The isLoading flag and the
 * initCacheIndex counter are shared by a round: isBreakToNext decides whether a round may start,
 * and the round ends when finished tasks reach its total. getMaxEcpmDa takes an ad out of the
 * cache for display after pruning invalid entries, sorting and applying the skip rules.
 */
package com.meltezo.adv2.model.cache;

import deploy.JsonUtils;

import decode.ListUtils;

import decode.ActivityUtils;

import date.CsjDataUploader;

import create.AdTypeSkipManager;

import create.AdSkipRuleManager;

import cookie.AdSdkManager;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.model.cache.bidding.BiddingCacheService;
import com.meltezo.adv2.model.task.AdConfig;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.api.IAdCacheManager;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import cookie.AdTypes;

import core.ItemLoadListener;
import core.LoadCallback;


import creator.V2Log;




import default_.AdConstants;

import delete.AdRecordStore;
import delete.AdSession;

import deploy.ReportSwitch;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @describe 广告缓存管理
 */
public class AdCacheManagerV2 implements IAdCacheManager {
    /**
     * Plain-ad slot per ad type, holding at most one CAdData; getAd removes it on every lookup,
     * whether it is fresh or expired.
     */
    private final ConcurrentHashMap<Integer, CAdData> cacheMap = new ConcurrentHashMap<>(); //普通队列的队列
    /**
     * Each list here is a synchronized list, and a type's entry is removed once its list becomes
     * empty, so an empty map means no video is cached at all.
     */
    private final ConcurrentHashMap<Integer, List<CAdVideoData>> videoCacheMapList = new ConcurrentHashMap<>(); //瀑布流缓存队列
    /**
     * Memo of CacheConfig objects parsed from thirdAdCacheConfig, filled lazily by
     * getCacheConfigByType and cleared by init(true).
     */
    private final ConcurrentHashMap<Integer, AdConfig.CacheConfig> cacheConfigs =
            new ConcurrentHashMap<>();
    /**
     * Type keys picked for the current round: initCache takes every config key, checkCacheNeedLoad
     * only the keys whose cache needs topping up.
     */
    private final CopyOnWriteArrayList<String> needCacheTypes = new CopyOnWriteArrayList<>(); //需要缓存的类型，初始化配置入队
    /**
     * Every key of the config as of the latest round, refilled by initCache and
     * checkCacheNeedLoad.
     */
    private final CopyOnWriteArrayList<String> cacheTypes = new CopyOnWriteArrayList<>(); //需要缓存的类型
    /**
     * True until the first hitFinish call; onLoadAllFinish reads it to allow one retry of the very
     * first round.
     */
    public  boolean isFirst = true;
    private boolean isTryAgain =false;
    private long startTime;
    /**
     * Set when a round starts and cleared when its last task finishes or when no batch was built;
     * isBreakToNext reads it to refuse overlapping rounds.
     */
    public boolean isLoading;
    /**
     * Maps a four-character key prefix to its keys, for example 10151 and 10152 both under 1015; a
     * key of four or fewer characters forms its own group.
     */
    private final ConcurrentHashMap<String, List<String>> needCacheType = new ConcurrentHashMap<>(); //需要缓存的广告按照原类型归总加载
    /**
     * Seeded from getLast6 when the class loads and set to a fresh value at the start of each
     * loadCache.
     */
    public static AtomicInteger reqNum = new AtomicInteger(getLast6());
    /**
     * Every checkCacheNeedLoad call sets this back to true; while it is true onLoadAllFinish may
     * start one reload pass after a round.
     */
    boolean isNeedReload = true;
    /**
     * These per-vendor counts are 1 until initCache overwrites them from the remote config on each
     * run.
     */
    public int  TT_CACHE_COUNT =1;
    public int  GDT_CACHE_COUNT =1;
    public int  KS_CACHE_COUNT =1;
    public AtomicInteger isRequstKs = new AtomicInteger(0);
    /**
     * Finished tasks counted so far in the current round; it is zeroed when a round starts and
     * compared with the round's total in onLoadAllFinish.
     */
    private int initCacheIndex;

    /**
     * 缓存配置
     */
    private volatile JsonObject thirdAdCacheConfig;

    /**
     * Reached once through InnerHolder; init(false) only stamps startTime and logs, so the maps
     * start empty.
     */
    private AdCacheManagerV2() {
        init(false);
    }

    /**
     * Takes a new config: stores the JSON, adds its entries to AdConfigData's eCPM map and starts
     * a round through initCache, where isReload picks the reload or init event for loadCache.
     */
    public void setCacheConfig(JsonObject val,boolean isReload) {
        // The raw JSON is stored before parsing, so getCacheConfigByType and the load rounds can
        // use it even when the parse below fails.
        this.thirdAdCacheConfig = val;
        try {
            Map<String, AdCfVo> map;
            // The anonymous TypeToken subclass keeps the generic map type, so Gson builds AdCfVo
            // values rather than plain maps.
            Type type = new TypeToken<Map<String, AdCfVo>>() {
            }.getType();
            // Each top-level key is taken as an ad type, with one AdCfVo as its value.
            map = JsonUtils.getGson().fromJson(val, type);
            if (map != null && !map.isEmpty()) {
                Map<Float, List<AdCfVo>> adCfEcpmVoMap = AdConfigData.getInstance().getConfig().adCfEcpmVoMap;
                for (Map.Entry<String, AdCfVo> m : map.entrySet()) {
                    String key = m.getKey();
                    AdCfVo value = m.getValue();
                    if (value == null) {
                        continue;
                    }
                    try {
                        // The key becomes the entry's ad type; a key that is not an integer skips
                        // the entry.
                        value.setAdType(Integer.parseInt(key));
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    // Entries are appended to the list stored under their eCPM in the shared
                    // config map, and nothing here clears that map, so each call adds to whatever
                    // lists are already there.
                    List<AdCfVo> adCfVos = adCfEcpmVoMap.get(value.getEcpm());
                    if (adCfVos == null) {
                        adCfVos = new ArrayList<>();
                    }
                    adCfVos.add(value);
                    adCfEcpmVoMap.put(value.getEcpm(), adCfVos);
                }
            }
        } catch (Exception e) {
            V2Log.log("adSdk setCacheConfig error "+e.getMessage());
        }
        // Runs after a successful parse and also after a parse failure, since only a null JSON
        // stops initCache.
        this.initCache(isReload);
    }





    /**
     * Holder idiom: the JVM creates INSTANCE on first use of this nested class, so the singleton
     * is built once without explicit locking.
     */
    public static class InnerHolder {
        private static final AdCacheManagerV2 INSTANCE = new AdCacheManagerV2();

        private InnerHolder() {}

        public static AdCacheManagerV2 getInstance() {
            return INSTANCE;
        }
    }

    public static AdCacheManagerV2 getInstance() {
        return InnerHolder.getInstance();
    }

    /**
     * 初始化
     *
     * @param reset 是否清除缓存
     */
    public void init(boolean reset) {
        // startTime is the base of the elapsed time that hitFinish reports as "minus".
        startTime = System.currentTimeMillis();
        // Only the three cache maps are cleared; the round lists, counters and stored JSON keep
        // their values.
        if (reset) {
            cacheMap.clear();
            videoCacheMapList.clear();
            cacheConfigs.clear();
            V2Log.log("[AdCacheManager初始化]reinit，清除 缓存成功");
        } else {
            V2Log.log("[AdCacheManager初始化]首次");
        }
    }

    /**
     * 从缓存清理指定广告厂商的广告
     */
    public int removeCacheVideoByType(@NonNull String adtype) {
        // Returns 0 at once when nothing is cached.
        if(videoCacheMapList.isEmpty()) return 0;

        int count = 0;
        try {

            Map<Integer, List<CAdVideoData>> cacheMap = getVideoCacheMapList();
            //记录需要去除的类型
            Set<Integer> rmList = new HashSet<>();
            // Matching keys are collected first and removed in a second pass. An adtype outside
            // the four switch cases matches nothing, so the call then removes nothing and returns
            // 0.
            for (Integer type : cacheMap.keySet()) {
                String eType = String.valueOf(type);
                boolean b = false;
                switch (adtype){
                    case "csj":
                        b = AdTypes.isCsjPrefix(eType);
                        break;
                    case "gdt":
                        b = AdTypes.isGdtAdm(eType);
                        break;
                    case "ks":
                        b = AdTypes.isKsType(eType);
                        break;
                    case "baidu":
                        b = AdTypes.isBaiduType(eType);
                        break;
                }
                if(b){
                    rmList.add(type);
                }
            }

            if(!rmList.isEmpty()){
                List<CAdVideoData> adVideoDataList = null;
                for(Integer type:rmList){
                    if (type != null) {
                        adVideoDataList = cacheMap.remove(type);
                        if (adVideoDataList != null) {
                            // The count is of ads, not types: two matching types holding 3 and 2
                            // ads give 5.
                            count += adVideoDataList.size();
                        }
                    }
                }

            }
        } catch (Exception e) {
            if (AdConstants.isDebug) {
                e.printStackTrace();
            }
            V2Log.log("adSdK[removeCacheVideoByType]错误 " + e);
        }

        V2Log.log("adSdk 清理指定广告厂商广告=" + adtype + "，总共移除=" + count);

        return count;
    }


    /**
     * 获取缓存配置信息
     *
     * @param adType 广告类型
     */
    public AdConfig.CacheConfig  getCacheConfigByType(int adType) {
        // A parsed config object is reused, so fields that getAd writes into it, posId and adId,
        // are seen by later callers.
        if (cacheConfigs.containsKey(adType)) {
            return cacheConfigs.get(adType);
        }
        // A missing entry is not memoized, so a null result is looked up in the JSON again on
        // every call.
        if (null != thirdAdCacheConfig) {
            JsonElement jsonElement = thirdAdCacheConfig.getAsJsonObject(String.valueOf(adType));
            if (null != jsonElement) {
                AdConfig.CacheConfig cacheConfig = JsonUtils
                        .fromJson(jsonElement.toString(),
                                AdConfig.CacheConfig.class);
                cacheConfigs.put(adType, cacheConfig);
                return cacheConfig;
            }
        }
        return null;
    }

    private boolean isBreakToNext(){
        // When isAllSub is 1 a new round may start while one is still loading; otherwise a loading
        // round makes both initCache and checkCacheNeedLoad return early.
        if(AdConfigData.getInstance().getConfig().isAllSub==1) return false;
        return isLoading;
    }


    /**
     * 按缓存配置初始化缓存
     *
     * @param isReload 是否为重新加载
     */
    private void initCache(boolean isReload) {
        if (null == thirdAdCacheConfig) {
            V2Log.log("adSdk **** 激励视频缓存未配置");
            return;
        }
        if (isBreakToNext()) {
            V2Log.log("adSdk **** 激励视频缓存任务进行中");
            return;
        }

        // The finished-task counter restarts at zero for the new round.
        initCacheIndex = 0;
        V2Log.log("adSdk **** 开始拉取瀑布广告");
        // Unlike checkCacheNeedLoad, every configured key is loaded here, without asking whether
        // its cache is already full.
        Set<String> cacheKeys = thirdAdCacheConfig.keySet();
        List<String> _cacheKeys = new ArrayList<>(cacheKeys);
        needCacheTypes.clear();
        needCacheTypes.addAll(_cacheKeys);
        cacheTypes.clear();
        cacheTypes.addAll(_cacheKeys);
        // A reloaded config starts a fresh round: the types of the last one are not asked again.
        needCacheType.clear();

        // isLoading is set before the batches are submitted, so a concurrent initCache or
        // checkCacheNeedLoad backs off unless isAllSub is 1.
        isLoading = true;

        String tpye = "";
        // The key "10151234" goes under the group "1015", while a short key such as "103" stays a
        // group of its own.
        for(String needCache:needCacheTypes){
            if(needCache.length() > 4){
                tpye = needCache.substring(0,4);
            }else {
                tpye = needCache;
            }

            if(needCacheType.containsKey(tpye)){
                needCacheType.get(tpye).add(needCache);
            }else {
                List<String> list = new ArrayList<>();
                list.add(needCache);
                needCacheType.put(tpye,list);
            }

        }

        V2Log.log("adSdk **** "+ AdConfigData.getInstance().getConfig().cacheDelayTime + "秒后开始缓存任务");

        //更新XX_CACHE_COUNT
        TT_CACHE_COUNT = AdConfigData.getInstance().getConfig().csjAdBeanCount;
        GDT_CACHE_COUNT = AdConfigData.getInstance().getConfig().gdtAdBeanCount;
        KS_CACHE_COUNT = AdConfigData.getInstance().getConfig().ksAdBeanCount;

        // The event type sets what hitFinish reports and whether loadCache trims the groups: init
        // loads each group in full, while reload is trimmed like any later event.
        if(isReload){
            loadCache(CacheEventType.reload);
        }else {
            loadCache(CacheEventType.init);
        }

        try {
            // The bidding cache is asked to fill once the waterfall batches have been submitted,
            // without waiting for them to finish.
            BiddingCacheService.getInstance().toGetGdtCache(CacheEventType.init,false,null);
        }catch (Exception e){
            V2Log.log("adSdk"+e.getMessage());
        }
    }

    /**
     * Submits the whole check to the pool, so the caller returns at once whatever the event.
     */
    public static void startExpToLoad(final CacheEventType cacheEventType) {
        V2Log.log("adSdk threaddd " + Thread.currentThread().getName());
        AdCachePool.getInstance().initCachePool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    V2Log.log("adSdk startExpToLoad threaddd " + Thread.currentThread().getName());
                    List<Integer> loadTypeList = AdConfigData.getInstance().getConfig().loadTypeList;
                    // A missing or empty list falls back to five trigger events; an event outside
                    // the list still reaches the bidding cache below but skips the waterfall
                    // check.
                    if (loadTypeList == null || loadTypeList.size() == 0) {
                        //未配置时使用默认触发类型
                        loadTypeList = new ArrayList<>();
                        loadTypeList.add(CacheEventType.exposure.getValue());
                        loadTypeList.add(CacheEventType.init.getValue());
                        loadTypeList.add(CacheEventType.resume.getValue());
                        loadTypeList.add(CacheEventType.onend.getValue());
                        loadTypeList.add(CacheEventType.nocacheReload.getValue());
                    }
                    V2Log.debugWithData("adSdk thread " + cacheEventType.getName() + " delayTime 200ms config:", loadTypeList);
                    if (loadTypeList.contains(cacheEventType.getValue())) {
                        try {
                            // isReload is false because this is a triggered check, not the reload
                            // pass that follows a finished round.
                            AdCacheManagerV2.getInstance().checkCacheNeedLoad(cacheEventType, false);
                        } catch (Exception e) {
                            V2Log.log("adSdk" + e.getMessage());
                        }
                    }
                    // Runs for every event, whether the waterfall check ran, was skipped or threw.
                    try {
                        BiddingCacheService.getInstance().toGetGdtCache(cacheEventType, false, null);
                    } catch (Exception e) {
                        V2Log.log("adSdk" + e.getMessage());
                    }
                } catch (Exception e) {
                    V2Log.log("adSdk" + e.getMessage());
                }
            }
        });
    }

    /**
     * Starts a round only for the types whose cache needs topping up; eventType is passed to the
     * AdCachePointer checks and on to loadCache.
     */
    public void checkCacheNeedLoad(final CacheEventType eventType,boolean isReload){
        // Every check re-arms the single reload pass that may follow its round, even when it
        // returns early below.
        isNeedReload = true;
        V2Log.log("adSdk **** 检测缓存状态");
        if (null == thirdAdCacheConfig) {
            V2Log.log("adSdk **** 激励视频缓存未配置");
            return;
        }

        if (isBreakToNext()) {
            V2Log.log("adSdk **** 激励视频缓存任务进行中");
            return;
        }
        // The round state is reset before the check, so a check that finds nothing to load leaves
        // needCacheTypes and needCacheType empty.
        initCacheIndex = 0;
        needCacheType.clear();
        needCacheTypes.clear();
        cacheTypes.clear();
        List<String> cacheKeys = new ArrayList<>(thirdAdCacheConfig.keySet());
        cacheTypes.addAll(cacheKeys);

        for(String cacheKey:cacheTypes) {
            int cacheKeyInt = Integer.parseInt(cacheKey);
            AdConfig.CacheConfig cacheConfig = getCacheConfigByType(cacheKeyInt);
            if (cacheConfig == null) continue;

            // Only cache types 1 and 2 take part; any other type is never loaded by a check.
            int type = cacheConfig.type;
            if (type == 1 || type == 2) {
                //缓存是否足够
                boolean isNeed = true;
                // A type with no cached list counts as needing a load; otherwise
                // AdCachePointer.isNeedLoad judges its list. In both cases isNeedOVLoad must agree
                // as well.
                if(videoCacheMapList.containsKey(cacheKeyInt)){
                    isNeed =  AdCachePointer.isNeedLoad(videoCacheMapList.get(cacheKeyInt), cacheConfig,cacheKeyInt,eventType,isReload);
                }

                if (isNeed && AdCachePointer.isNeedOVLoad(cacheConfig, cacheKeyInt,eventType,isReload)) {
                    needCacheTypes.add(cacheKey);
                }
            }
        }

        // When no type needs loading no round starts and isLoading keeps its value.
        if (ListUtils.isNotEmpty(needCacheTypes)) {
            isLoading = true;

            String tpye = "";
            for(String needCache:needCacheTypes){
                if(needCache.length() > 4){
                    tpye = needCache.substring(0,4);
                }else {
                    tpye = needCache;
                }

                if(needCacheType.containsKey(tpye)){
                    needCacheType.get(tpye).add(needCache);
                }else {
                    List<String> list = new ArrayList<>();
                    list.add(needCache);
                    needCacheType.put(tpye,list);
                }

            }

            V2Log.log("adSdk **** 开始缓存任务：" + needCacheTypes.size());

            loadCache(eventType);
        }
    }

    /**
     * Expects needCacheType to be filled by the caller; it builds the batches, submits them and
     * leaves the end of the round to the listener.
     */
    private void loadCache(final CacheEventType eventType){
        // Resetting startTime here makes hitFinish report the time from batch building to the
        // round's end.
        startTime = System.currentTimeMillis();


        int allCount = 0;
        List<List<String>> listReq = new ArrayList<>();

            Set<String> keySet = needCacheType.keySet();
            HashMap<String, Integer> adTypePercentMap = MixRewardAdCacheManager.getAdTypePercentMap();
            for(String key:keySet){
                List<String> listNeedCache = needCacheType.get(key);

                if(ListUtils.isEmpty(listNeedCache)){
                    continue;
                }

                // Any event other than init caps each group at a per-prefix maximum from
                // MixRewardAdCacheManager; init loads the whole group.
                if(!CacheEventType.init.equals(eventType)){
                    int adTypeMaxSize = MixRewardAdCacheManager.getAdTypeMaxSize(adTypePercentMap,key);
                    listNeedCache = AdCachePointer.getToRunTypesV2(listNeedCache
                            ,adTypeMaxSize);
                }
                // The group is split into at most halfNum sublists, each one pool task. With 7
                // types and halfNum 3 the batches are 3, 3 and 1.
                listReq.addAll(AdCachePointer.splitList(listNeedCache, AdConfigData.getInstance().getConfig().halfNum));
                // allCount sums the types left after trimming, and the finished tasks added to
                // initCacheIndex must reach this total.
                allCount += listNeedCache.size();
            }

        // When every layer was dropped no batch runs, so no finish callback would end the round.
        if (listReq.isEmpty()) {
            isLoading = false;
            return;
        }
        // The total is captured per round, so each listener compares the shared counter with its
        // own round's count.
        final int finalAllCountNum = allCount;
        //瀑布流缓存拉取监听
        final ItemLoadListener<CAdVideoData> cacheLoadCall = new ItemLoadListener<CAdVideoData>() {
            @Override
            public void onItemLoad(CAdVideoData val) {
                // A null item is ignored.
                if (val != null) {
                    // Removes earlier cached ads that share the new ad's request key before the
                    // new one is added.
                    moveTTRpeat(val);
                    int adType = val.getConfig().getAdType();
                    List<CAdVideoData> cAdDataList = videoCacheMapList.get(adType);
                    if (null == cAdDataList) {
                        List<CAdVideoData> list = Collections.synchronizedList(new ArrayList<>());
                        // An ad that AdCachePointer.pushAble rejects is dropped, and a new list is
                        // put into the map only when it holds an ad, so no empty list is stored.
                        if (AdCachePointer.pushAble(val)) {
                            list.add(val);
                            videoCacheMapList.put(adType, list);
                        }else
                            return;
                    } else {
                        if (AdCachePointer.pushAble(val)) {
                            V2Log.log("adSdk video cacheLoader **** 已缓存类型：" + adType);
                            cAdDataList.add(val);
                            videoCacheMapList.remove(adType);
                            videoCacheMapList.put(adType, cAdDataList);
                        }else return;
                    }
                }
            }



            @Override
            public void onLoadAllFinish(int endLoadTask) {
                // The lock is the class object, so finish callbacks from parallel batches update
                // initCacheIndex and run the round-end steps one at a time.
                synchronized (AdCacheManagerV2.class){
                    //采集缓存结束数据
                    initCacheIndex+= endLoadTask;

                    // The round ends on the callback that brings the counter up to the total: with
                    // batches of 3, 3 and 1 types, the third callback raises it to 7.
                    if (initCacheIndex >= finalAllCountNum) {
                        V2Log.log("adSdk video cacheLoader **** onFinish videoCacheMapList size:" + getCacheCount(videoCacheMapList) + ",videoCacheMapList:"+ JsonUtils.toJson(null)
                                + "，拉取个数： " + finalAllCountNum);
                        // isLoading is cleared before the reload calls below, since isBreakToNext
                        // would otherwise make them return at once.
                        isLoading = false;
                        // hitFinish clears isFirst, so the first round's retry below reads it
                        // from before.
                        boolean wasFirst = isFirst;
                        hitFinish(eventType.getValue(), finalAllCountNum, BiddingCacheService.getInstance().getMaxEcpm());
                        // hitFinish has just cleared isFirst, so this pass hangs on isNeedReload
                        // and the isRinit switch; it re-checks the cache with isReload true.
                        if(isNeedReload && !isFirst && AdConfigData.getInstance().getConfig().isRinit==1){
                            checkCacheNeedLoad(eventType,true);
                            isNeedReload = false;
                        }

                        // When isRinit is on and the very first round cached nothing at all, that
                        // round is started again in full with initCache.
                        if(wasFirst && AdConfigData.getInstance().getConfig().isRinit==1){
                            if (videoCacheMapList.isEmpty()){
                                V2Log.log("adSdk video cacheLoader **** onFinish isNeedReload:" + isNeedReload);
                                isTryAgain = true;
                                // Only one reload pass may follow a round. checkCacheNeedLoad
                                // sets isNeedReload back to true at its start, so clearing it only
                                // after that call returns is what stops the nested round's finish
                                // from starting yet another reload.
                                needCacheType.clear();
                                initCache(false);
                            }

                        }

                        if(isTryAgain) isTryAgain = false;

                    }

                }
            }

        };




        // reqNum gets a fresh value for each round before its batches go out.
        int req = getLast6();
        reqNum.set(req);
        V2Log.log("adSdk set ttseq " + req);

        // One pool task is submitted per batch, all sharing the same listener.
        for(List<String> list:listReq){
        pushRunToPool(cacheLoadCall, list);
        }

    }


    /**
     * 删除穿山甲request_id相同的广告对象
     *
     * @param val 新加载的广告
     */
    private void moveTTRpeat(CAdVideoData val) {
        try {
            // Only ad types whose first four digits are 1015 are deduplicated. Any exception here,
            // from a shorter type or an entity of another class, is logged, and the caller still
            // adds the new ad.
            if (String.valueOf(val.getConfig().getAdType()).substring(0, 4).equals(String.valueOf(1015))
                    && val.getAdEntity() != null
                    && ((TTRewardVideoAd) val.getAdEntity()).getMediaExtraInfo() != null) {
                V2Log.log("adSdk ****  删除穿山甲request_id相同的广告对象  posid：" + val.getConfig().getAdType()
                        + ",request_id:" + ((TTRewardVideoAd) val.getAdEntity()).getMediaExtraInfo().get("request_id").toString());
                int adType = val.getConfig().getAdType();
                if (videoCacheMapList != null && videoCacheMapList.size() > 0
                        && videoCacheMapList.get(adType) != null) {
                    // Only the list of the new ad's own type is searched, and cached entries
                    // without an entity or extra info are kept.
                    Iterator<CAdVideoData> iterator = videoCacheMapList.get(adType).iterator();
                    while (iterator.hasNext()) {
                        CAdVideoData cached = iterator.next();
                        if (cached.getAdEntity() == null
                                || ((TTRewardVideoAd) cached.getAdEntity()).getMediaExtraInfo() == null) {
                            continue;
                        }
                        String requestId = AdTypes.requestKey(val);
                        String cachedRequestId = AdTypes.requestKey(cached);
                        // Both keys must be non-null to match, so entries without a request key
                        // are never removed.
                        if (requestId != null && cachedRequestId != null && requestId.equals(cachedRequestId)) {
                            // The iterator removes the entry from the list itself; once that list
                            // is empty it is dropped from the map, and the loop carries on over
                            // the dropped list.
                            iterator.remove();
                            List<CAdVideoData> current = videoCacheMapList.get(adType);
                            if (current == null || current.size() == 0) {
                                videoCacheMapList.remove(adType);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            V2Log.log("adSdk tt去除出错 " + e.getMessage());
        }
    }


    /**
     * 提交缓存加载任务
     *
     * @param cacheLoadCall       回调
     * @param toRunTypes          待加载的类型
     */
    private void pushRunToPool(final ItemLoadListener<CAdVideoData> cacheLoadCall, List<String> toRunTypes) {
        // startV is taken at submission, before the task waits in the pool, and is passed to
        // CacheLoader.start.
        final long startV = System.currentTimeMillis();
        Runnable task = new Runnable() {

            @Override
            public void run() {
                // The top activity is read when the task runs, not when it is submitted.
                new CacheLoader(ActivityUtils.getTopActivity(), cacheLoadCall, toRunTypes).start(startV);
            }
        };

        V2Log.debugWithData("adSdk thread submit initCachePool ",toRunTypes);


        AdCachePool.getInstance().initCachePool.submit(task);
    }




    /**
     * 获取视频缓存队列
     */
    public ConcurrentHashMap<Integer, List<CAdVideoData>> getVideoCacheMapList() {
        // The live map is returned, not a copy, so callers act on the cache itself.
        return videoCacheMapList;
    }


    /**
     * 获取waterFall缓存中待展示的广告
     */
    public CAdVideoData getMaxEcpmDa(AdSession ext) {
        // The step is recorded on the session before any work, so it shows even when no ad is
        // found.
        ext.addStep("getMaxEcpmDa");
        try {
            // When the cache is empty the method returns null without committing a code.
            if (!getVideoCacheMapList().isEmpty()) {
                CsjDataUploader.scheduleUpload();
                // Invalid or timed-out ads are pruned before the list is built, so they cannot be
                // picked.
                rmInvalidAd();
                List<CAdVideoData> dataList = getAdVideoDataListByMap();
                if(!dataList.isEmpty()){
                    //已排序
                    List<CAdVideoData> videoDataList = AdTypes.sortVideo(dataList);
                    if (AdConstants.isDebug) {
                        dump(videoDataList);
                    }
                    // Never null here, since the list is not empty and the picker falls back to
                    // its head.
                    CAdVideoData target = getMaxEcpmAdFromListWithSkip(videoDataList);
                    int adType = target.getConfig().getAdType();
                    List<CAdVideoData> list = videoCacheMapList.get(adType);
                    //移除所选
                    list.remove(target);
                    if (list.isEmpty()) {
                        videoCacheMapList.remove(adType);
                    }
                    target.setCache(true);
                    ext.setCode(2010).setMessage(
                            "获取waterFall缓存广告成功，类型：" + adType
                                    + ",eCPM：" + target.getConfig().getCoefEcpm()
                                    + ",广告ID：" + target.getConfig().getAdid() +
                                    ",valid：" + target.isAdEntityValid() +
                                    ",queueCacheTimeout：" + target.isQueueCacheTimeout() +
                                    ",afterSkip："+target.getConfig().isPickAfterSkipAd() ).commit();
                    return target;
                }
            }
        } catch (Exception e) {
            V2Log.log("adSdK remove data 错误:" + e);
            // Any exception is reported on the session with code 2001 and makes the method return
            // null.
            ext.setCode(2001).setMessage("获取缓存广告失败，e：" + e).commit();
        }
        return null;
    }



    /**
     * 返回筛选后的最大ecpm广告
     * @param dataList 按ecpm排序后的广告列表
     * @return CAdVideoData
     */
    @Nullable
    private CAdVideoData getMaxEcpmAdFromListWithSkip(@NonNull List<CAdVideoData> dataList) {

        // Rule order: an active skip rule wins when it picks an ad, then the type-skip limits, and
        // the head of the list, which the caller has sorted, is the fallback at each step.
        if(dataList.isEmpty()) return null;
        CAdVideoData adVideoData;

        if (AdSkipRuleManager.getInstance().isSkipActive()) {
            adVideoData = AdSkipRuleManager.getInstance().pickAd(dataList);
            if (null != adVideoData) return adVideoData;
        }

        if (AdTypeSkipManager.getInstance().hasSkipLimits()) {
            adVideoData =  AdTypeSkipManager.getInstance().pickAd(dataList);
            if (adVideoData == null) {
                //方案为空，按ecpm排序
                return dataList.get(0);
            } else {
                return adVideoData;
            }
        }

        return dataList.get(0);
    }



    @NonNull
    private List<CAdVideoData> getAdVideoDataListByMap(){
        List<CAdVideoData> adVideoDataList = new ArrayList<>();
        // Flattens every type list into a new list, skipping null elements; the map itself is left
        // unchanged.
        for(int key:getVideoCacheMapList().keySet()){
            List<CAdVideoData> dataList = getVideoCacheMapList().get(key);
            if(null != dataList && !dataList.isEmpty()){
                for(int i=0;i<dataList.size();i++){
                    CAdVideoData val = dataList.get(i);
                    if(null != val) adVideoDataList.add(val);
                }
            }
        }
        return adVideoDataList;
    }




    /**
     * 清除无效广告
     */
    private void rmInvalidAd(){
        if(videoCacheMapList.isEmpty()) return;

        try {

            Map<Integer, List<CAdVideoData>> cacheMap = getVideoCacheMapList();
            Set<Integer> types = cacheMap.keySet();
            //记录需要清理的类型
            Set<Integer> rmList = new HashSet<>();
            // One invalid or timed-out ad marks its whole type, and every ad of that type is
            // removed below, valid ones included.
            for (Integer type : types) {
                List<CAdVideoData> adVideoDataList = cacheMap.get(type);
                if(null != adVideoDataList && !adVideoDataList.isEmpty()){
                    for(int i=0;i<adVideoDataList.size();i++){
                        CAdVideoData val = adVideoDataList.get(i);
                        if(null == val) continue;
                        if(!val.isAdEntityValid() || val.isQueueCacheTimeout()){
                            // The mark uses the ad's own type rather than the map key it was found
                            // under.
                            rmList.add(val.getAdType());

                            if (AdConstants.isDebug) {
                                V2Log.log("adSdk 清理无效广告对象 " + getNullAdStr(val) + ",当前待移除 " + JsonUtils.toJson(rmList));
                            }
                        }
                    }
                }
            }

            if(!rmList.isEmpty()){
                String rmTypes = JsonUtils.toJson(rmList);
                V2Log.log("adSdk 清理无效广告对象 总共移除 " + rmTypes);
                // One analytics report and one record-store removal cover all marked types, and
                // both are sent before the lists are removed.
                HitProperty.hitAdDataWithAdAction("queueCacheTimeout")
                        .put("extend1", "瀑布流")
                        .put("extend2", rmTypes)
                        .send();
                AdRecordStore.removeByTypes("ad_", JsonUtils.toJson(rmList));
                for(Integer type:rmList){
                    if(type != null){
                        videoCacheMapList.remove(type);
                    }
                }
            }

        }catch (Exception e){
            if (AdConstants.isDebug) {
                e.printStackTrace();
            }
            V2Log.log("adSdK[rmInvalidAd]错误 " + e);
        }
    }

    private void dump(List<CAdVideoData> videoDataList) {
        // Used only in debug builds; logs type and eCPM of each ad in the order given.
        if(null == videoDataList || videoDataList.isEmpty()) return;
        for (CAdVideoData cAdData : videoDataList) {
            if (cAdData == null || cAdData.getConfig() == null) {
                continue;
            }
            V2Log.log("[dump]adSdk **** type:" + cAdData.getConfig().getAdType() + ",eCPM:" + cAdData.getConfig().getCoefEcpm());
        }
    }

    private String getNullAdStr(CAdVideoData val){
        String result = "";
        if(null == val || null == val.getConfig() ) return result;

        // Yields "posId@adType@adid", or an empty string when the ad or its config is missing.
        result = val.getConfig().getPosId() + "@" + val.getConfig().getAdType() + "@" + val.getConfig().getAdid();

        return result;
    }



    private int getCacheCount(Map<Integer, List<CAdVideoData>> list) {
        if (null == list) {
            return 0;
        }
        int count =0;
        // Counts ads across all types, not the number of types.
        for(int key:list.keySet()){
            List<CAdVideoData> values = list.get(key);
            count +=values.size();
        }

        return count;
    }


    /**
     * 读取当前系统时间尾号
     */
    private static int getLast6(){
        // Drops the first five digits of the millisecond clock: a 13-digit value 1234567890123
        // gives 67890123, which fits in an int.
        String currTime= ""+ System.currentTimeMillis();
        return Integer.parseInt(currTime.substring(5,currTime.length()));
    }


    /**
     * Serves the one-slot plain-ad cache: noConfig when there is no JSON or no entry for the type,
     * noCache when the slot is empty or expired, otherwise loaded.
     */
    public void getAd(final BaseAdRequestConfig requestConfig, final LoadCallback<CAdData> cb) {

        if (thirdAdCacheConfig == null) {
            cb.noConfig();
            return;
        }

        final AdConfig.CacheConfig cacheConfig = getCacheConfigByType(requestConfig.getAdType());
        if (null == cacheConfig) {
            cb.noConfig();
            return;
        }
        CAdData cAdData = cacheMap.get(requestConfig.getAdType());
        if (null == cAdData) {
            cb.noCache();
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // timeout is in seconds: with 1800, an ad older than 1,800,000 ms counts as expired.
        if (currentTimeMillis - cAdData.getCreateTime() > cacheConfig.timeout * 1000L) {
            //曾经成功，过期
            cacheMap.remove(requestConfig.getAdType());
            V2Log.log("adSdk **** 移除过期广告 :" + requestConfig.getAdType());
            cb.noCache();
        } else {
            V2Log.log("adSdk **** 未过期");
            // A fresh ad is also taken out of the slot, so each cached plain ad is served at most
            // once.
            cacheMap.remove(requestConfig.getAdType());
            // The request's posId and adId are written into the shared memoized config object, so
            // later lookups of this type see them.
            cacheConfig.posId = requestConfig.getPosId();
            cacheConfig.adId = requestConfig.getAdid();
            cacheConfigs.put(requestConfig.getAdType(), cacheConfig);
            // The ad gets the request's page and extension and the config's queue cache time
            // before the callback.
            cAdData.getConfig().setAdPage(requestConfig.getAdPage());
            cAdData.getConfig().setAdExt(requestConfig.getAdExt());
            cAdData.getConfig().setQueueCacheTime(cacheConfig.queueCacheTime);
            cb.loaded(cAdData);
        }
    }

    @Override
    public void installAppByAd(Bundle bundle) {
        // Passes the bundle straight to the TTAdSdk ad manager.
        TTAdSdk.getAdManager().handleEvent(bundle);
    }

    public List<CAdVideoData> getAllCacheAdList() {
        // Returns a new flat list whose ads are the cached objects themselves, still held in the
        // cache.
        List<CAdVideoData> videoDataList = new ArrayList<>();
        if (!videoCacheMapList.isEmpty()) {
            Collection<List<CAdVideoData>> values = videoCacheMapList.values();
            for (List<CAdVideoData> ll : values) {
                if(ll == null || ll.isEmpty()) continue;
                videoDataList.addAll(ll);
            }
        }
        return videoDataList;
    }

    /**
     * 返回全部缓存广告的ecpm
     */
    @NonNull
    public List<Double> getAllCoefEcpm() {
        // One value per non-null ad with a config, in map iteration order and unsorted.
        List<Double> results = new ArrayList<>();
        if (!videoCacheMapList.isEmpty()) {
            Collection<List<CAdVideoData>> values = videoCacheMapList.values();
            for (List<CAdVideoData> ll : values) {
                if(ll == null || ll.isEmpty()) continue;
                for (CAdVideoData adVideoData : ll) {
                    if(adVideoData == null || adVideoData.getConfig() == null) continue;
                    results.add(adVideoData.getConfig().getCoefEcpm());
                }
            }
        }
        return results;
    }

    public void readdToCacheListHead(@Nullable CAdVideoData cAdVideoData){
        // Does nothing for null, or when the config says lost ads are not recovered.
        if(cAdVideoData == null) return;

        if(AdConfigData.getInstance().notRecoverLossAd()) return;

        int adType = cAdVideoData.getConfig().getAdType();

        // The ad is appended at the end of its type's list, creating the list when the type has
        // none, with no pushAble check.
        List<CAdVideoData> cAdDataList = videoCacheMapList.get(adType);
        if (null == cAdDataList) {
            List<CAdVideoData> list = Collections.synchronizedList(new ArrayList<>());
            list.add(cAdVideoData);
            videoCacheMapList.put(adType, list);
        } else {
            cAdDataList.add(cAdVideoData);
            videoCacheMapList.remove(adType);
            videoCacheMapList.put(adType, cAdDataList);
        }
    }

    @Override
    public void removeInvalidData(CAdVideoData data) {
        try {
            if (!videoCacheMapList.isEmpty()) {
                // Removes only this ad and drops its type list once empty; a null data or config
                // ends in the catch and is logged.
                List<CAdVideoData> list = videoCacheMapList.get(data.getConfig().getAdType());
                if (list != null && list.remove(data) && list.isEmpty()) {
                    videoCacheMapList.remove(data.getConfig().getAdType());
                }
            }
        } catch (Exception e) {
            V2Log.error(e.getMessage());
        }
    }

    public Double getMaxEcpm(){
        // Returns 0 when nothing is cached; otherwise the coefficient eCPM of the first ad in
        // sortVideo order.
        if(videoCacheMapList.size()>0){
            List<CAdVideoData> dataList = new ArrayList<>();
            Map<Integer, List<CAdVideoData>> cacheMap = AdCacheManagerV2.getInstance().getVideoCacheMapList();
            for(Integer type : cacheMap.keySet()) {
                List<CAdVideoData> adVideoDataList = cacheMap.get(type);
                if(adVideoDataList != null && adVideoDataList.size()>0) dataList.addAll(adVideoDataList);
            }
            if(dataList.size()>0){
                List<CAdVideoData> aes = AdTypes.sortVideo(dataList);
                return aes.get(0).getConfig().getCoefEcpm();
            }
        }
        return 0D;
    }

    public CAdVideoData getMaxEcpmAd(){
        CAdVideoData target = null;
        if(videoCacheMapList.size()>0){
            List<CAdVideoData> dataList = new ArrayList<>();
            Map<Integer, List<CAdVideoData>> cacheMap = AdCacheManagerV2.getInstance().getVideoCacheMapList();
            for(Integer type : cacheMap.keySet()) {
                List<CAdVideoData> adVideoDataList = cacheMap.get(type);
                if(adVideoDataList != null && adVideoDataList.size()>0) dataList.addAll(adVideoDataList);
            }
            if(dataList.size()>0){
                List<CAdVideoData> aes = AdTypes.sortVideo(dataList);
                target = aes.get(0);
            }
        }

        // The waterfall's best ad is compared with the bidding cache's best, and the bidding ad
        // wins ties: both at 12.0 return the bidding ad. The result is null only when both are
        // empty.
        CAdVideoData gdtCache = BiddingCacheService.getInstance().getMaxEcpmAd();
        if(target == null){
            target = gdtCache;
        }else {
            if(gdtCache != null) {
            if(!(gdtCache.getConfig().getCoefEcpm() < target.getConfig().getCoefEcpm())){
                target = gdtCache;
            }
            }
        }

        return target;
    }



    /**
     * Counts finish reports for the whole process; only hitFinish changes it, and it runs under
     * the class lock in onLoadAllFinish.
     */
    private static int finishReportNum = 0;
    /**
     * 缓存加载完成埋点
     * @param eventType 触发类型
     * @param ad_num 拉取个数
     * @param maxEcpm 最大ecpm
     */
    private void hitFinish(int eventType , int ad_num, double maxEcpm) {

        // Cleared on every finish, so only the first round ever sees isFirst as true.
        isFirst =false;
        String blackList = "";
        if(AdConfigData.getInstance().getConfig().filterIdList != null) {
            blackList =JsonUtils.toJson(AdConfigData.getInstance().getConfig().filterIdList);
        }

        // Reports go out for the first three finishes, while the counter is 0, 1 or 2, and after
        // that only for exposure events.
        if(finishReportNum <= 2 || CacheEventType.exposure.getValue() == eventType) {
            String cacheMemoey = AdCachePointer.getAvailMemory();
            // "minus" is the time since startTime, which loadCache set when this round's batches
            // were built.
            HitProperty.hit("AdData")
                    .put("ad_action", "video_cache_finish")
                    .put("element_page", getCacheCount(videoCacheMapList))
                    .put("product", AdSdkManager.getAnalytics().getUserProperty().getProduct())
                    .put("element_uri", Boolean.valueOf(AdSdkManager.coldStartVideoCacheFinish))
                    .put("extend1", JsonUtils.toJson(null))
                    .put("extend2", videoCacheMapList.size())
                    .put("extend3", 0)
                    .put("extend4", Boolean.valueOf(ReportSwitch.isEnabled()))
                    .put("element_name", eventType)
                    .put("element_uri", ad_num)
                    .put("page_name", blackList)
                    .put("ad_page", cacheMemoey)
                    .put("element_page",maxEcpm)
                    .put("minus",  System.currentTimeMillis() - startTime)
                    .send();

            finishReportNum++;
        }
        // The cold-start flag is cleared after the first finish, and startTime restarts here for
        // the next round.
        AdSdkManager.coldStartVideoCacheFinish = false;
        startTime = System.currentTimeMillis();
    }


}
