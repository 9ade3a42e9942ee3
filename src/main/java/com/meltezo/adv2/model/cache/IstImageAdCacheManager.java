/*
 * Keeps a static-image ad cache that holds at most one loaded ad per ad type, filled from a JSON
 * config keyed by ad type. setCacheConfig stores the config and starts a round. In it, initCache
 * groups the configured type keys by their first four characters, and loadCache splits each group
 * in half and runs two ImageCacheLoader instances in parallel on ThreadUtils.parallelExecutor. A
 * shared listener writes each loaded ad into videoCacheMap and adds up reported progress until the
 * round's key count is reached, then clears isLoading. checkCacheNeedLoad later reloads only
 * missing or expired types, and getMaxEcpmDa hands out the top-sorted ad.
 */
package com.meltezo.adv2.model.cache;

import decode.ThreadUtils;

import decode.ActivityUtils;

import content.Prefs;

import cookie.AdSdkManager;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.model.cache.bidding.insert.InsertBiddingService;
import com.meltezo.adv2.model.task.AdConfig;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


import cookie.AdTypes;

import core.ItemLoadListener;

import creator.V2Log;


import decode.ListUtils;

import deploy.JsonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

//静态图加载
public class IstImageAdCacheManager{
    /**
     * Static and keyed by ad type, so a newly loaded ad replaces any earlier ad of the same type.
     */
    public static ConcurrentHashMap<Integer, CAdData> videoCacheMap;//缓存MAP
    /**
     * Keys of the current round; its size is the total that onLoadAllFinish compares the
     * accumulated progress against.
     */
    private CopyOnWriteArrayList<String> needCacheTypes;//需要加载的广告类型
    private CopyOnWriteArrayList<String> cacheTypes;
    /**
     * Keys of the current round grouped by their first four characters; loadCache dispatches one
     * pair of loaders per group.
     */
    private ConcurrentHashMap<String, List<String>> needCacheType;//需要加载的广告类型
    /**
     * Memo of parsed per-type configs filled by getCacheConfigByType; setCacheConfig does not
     * clear it, so entries parsed from an earlier config stay.
     */
    private ConcurrentHashMap<Integer, AdConfig.CacheConfig> cacheConfigs;//Splash缓存配置
    /**
     * Sum of the index values passed to onLoadAllFinish in the current round; reset to 0 whenever
     * a round starts.
     */
    private int initCacheIndex;//加载索引
    /**
     * Keys are ad type numbers as strings; checkCacheNeedLoad parses each key with
     * Integer.parseInt, so a non-numeric key throws NumberFormatException there.
     */
    private JsonObject staticSubAdCacheConfig;
    /**
     * Set before loaders are dispatched and cleared only when progress reaches the round's key
     * count; while set, both round-starting methods do nothing.
     */
    private boolean isLoading;//是否正在加载
    private Activity activity ;
    private static IstImageAdCacheManager instance;
    private long startTime;//开始加载时间时间
    /**
     * Cleared by hitFinish after the first completed round, which also limits the empty-result
     * retry in onLoadAllFinish to that first round.
     */
    private boolean isFirst = true;//是否第一次加载完成(记录是否上报)
    private boolean isTryAgain = false;//是否重试过

    /**
     * Looked up once and then reused, so both loaders of a round get the same Activity; looked up
     * again once the held one is finishing or destroyed.
     */
    private Activity getActivity() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            activity = ActivityUtils.getTopActivityInstance();
        }
        return activity;
    }

    private void getCacheFromThreadPool(final ItemLoadListener cacheLoadCall, final List<String> type1, final List<String> type2){
        // One timestamp is taken before dispatch so both halves of a group start with the same
        // load time.
        final long loadTime = System.currentTimeMillis();
        Runnable task1 = new Runnable() {
            @Override
            public void run() {
                new ImageCacheLoader(getActivity(), cacheLoadCall, type1).start(loadTime);
            }
        };
        // Each half runs as its own pool task, and getActivity is called on the pool thread when
        // the task runs.
        ThreadUtils.parallelExecutor.execute(task1);

        Runnable task2 = new Runnable() {
            @Override
            public void run() {
                new ImageCacheLoader(getActivity(), cacheLoadCall, type2).start(loadTime);
            }
        };
        ThreadUtils.parallelExecutor.execute(task2);
    }

    //拿实例
    public static IstImageAdCacheManager getInstance() {
        // Created and initialised on first call; the static cache map is created only here, in
        // init.
        if (instance == null) {
            instance = new IstImageAdCacheManager();
            instance.init();
        }
        return instance;
    }

    private void hitFinish() {
        // The body runs at most once, on the first finished round: if the stored AD_REPORT_COUNT
        // preference is below 100 (0 when absent), AdSdkManager.coldStartImageCacheFinish is set
        // to false.
        if (isFirst && videoCacheMap != null) {
            isFirst = false;
            int reportCount = Prefs.getInt("AD_REPORT_COUNT", 0);
            if (reportCount < 100) {
                AdSdkManager.coldStartImageCacheFinish = false;
            }
        }
    }

    private void init() {
        videoCacheMap = new ConcurrentHashMap<>();
        cacheConfigs = new ConcurrentHashMap<>();
        startTime = System.currentTimeMillis();
    }

    private void initCache() {
        // Starts a full round over every configured key. Example: keys 10011, 10012 and 203 give
        // groups "1001" with two keys and "203" with one. This method also triggers the
        // insert-bidding cache with CacheEventType.init, which checkCacheNeedLoad does not.
        if (staticSubAdCacheConfig != null && !isLoading) {
            if (needCacheType == null) {
                needCacheType = new ConcurrentHashMap<>();
            }
            needCacheType.clear();
            initCacheIndex = 0;//加载索引
            Set<String> keys = staticSubAdCacheConfig.keySet();

            needCacheTypes = new CopyOnWriteArrayList<String>(keys);
            cacheTypes = new CopyOnWriteArrayList<String>(keys);

            // Set before loadCache, so a call made while loaders are still running falls into the
            // else branch.
            isLoading = true;

            for (String key : needCacheTypes)
            {
                //按前4位分组
                String identify;
                // Keys of four characters or fewer form a group of their own.
                if(key.length() > 4){
                    identify = key.substring(0,4);
                } else{
                    identify = key;
                }

                if (needCacheType.containsKey(identify)) {
                    needCacheType.get(identify).add(key);
                } else {
                    List<String> temp = new ArrayList<String>();
                    temp.add(key);
                    needCacheType.put(identify, temp);
                }
            }

            loadCache();


            InsertBiddingService.getInstance().insertBidCache(CacheEventType.init, null);

        }else{
            V2Log.log("adSdk ist **** 静态图任务进行中或未配置");
        }
    }

    private void loadCache() {
        // One listener instance is shared by every loader in the round, so all progress lands in
        // the same counter.
        ItemLoadListener cacheLoadCall = new ItemLoadListener() {
            @Override
            public void onItemLoad(Object ad) {
                // Forwards to the typed overload; an argument that is not a CAdData throws
                // ClassCastException.
                onItemLoad((CAdData) ad);
            }

            public void onItemLoad(CAdData ad) {
                if (ad != null) {
                    videoCacheMap.put(ad.getConfig().getAdType(), ad);
                }
            }

            @Override
            public void onLoadAllFinish(int index) {
                // The class lock serialises counter updates that arrive from parallel loader
                // threads.
                synchronized (IstImageAdCacheManager.class) {
                    initCacheIndex += index;
                    if (initCacheIndex >= needCacheTypes.size()) {
                        isLoading = false;

                        //重试机制
                        if (isFirst && videoCacheMap.size() == 0) {
                            isTryAgain = true;
                            // Set to null, so initCache creates a fresh grouping map for the retry
                            // round.
                            needCacheType = null;
                            initCache();
                        }
                        if (isTryAgain) {
                            isTryAgain = false;
                        }

                        List<CAdData> list = new ArrayList<>();
                        list.addAll(videoCacheMap.values());
                        V2Log.log("adSdk ist 拉取完成 共拉取 " + initCacheIndex + " 拉取到 " + list.size() + "内存为： " + JsonUtils.toJson(list));
                        // Runs after any retry round has been started, so the first round is
                        // marked finished and a second empty result will not retry again.
                        hitFinish();
                    }
                }
            }
        };

        for (String key : needCacheType.keySet()) {
            List<String> list = needCacheType.get(key);
            if (ListUtils.isEmpty(list)) {
                continue;
            }

            // Example: a group of 5 keys splits at 2, giving 2 keys to the first loader and 3 to
            // the second; a group of 1 gives an empty first list.
            int hitIndex = list.size()/2;
            List<String> type1 = new ArrayList<String>();
            type1.addAll(needCacheType.get(key).subList(0, hitIndex));
            List<String> type2 = new ArrayList<String>();
            type2.addAll(needCacheType.get(key).subList(hitIndex, list.size()));

            getCacheFromThreadPool(cacheLoadCall, type1, type2);
        }
    }

    //检测是否需要缓存
    public void checkCacheNeedLoad() {
        V2Log.log("adSdk ist **** 静态图检测缓存状态");
        // Reloads only types that have a config and whose cached ad is missing or older than
        // timeout seconds; for example, timeout 1800 reloads an ad created more than 1,800,000 ms
        // ago. Types for which getCacheConfigByType returns null are never loaded here.
        if (staticSubAdCacheConfig != null && !isLoading) {
            initCacheIndex = 0;//加载索引
            // These collections exist only after initCache has run with a config, which a non-null
            // staticSubAdCacheConfig implies here.
            needCacheType.clear();
            needCacheTypes.clear();
            cacheTypes.clear();
            cacheTypes.addAll(new ArrayList<String>(staticSubAdCacheConfig.keySet()));

            for(String key : cacheTypes){
                int type = Integer.parseInt(key);
                AdConfig.CacheConfig item = getCacheConfigByType(type);
                if (item != null
                        && ((videoCacheMap.containsKey(type) && System.currentTimeMillis() - videoCacheMap.get(type).getCreateTime() > item.timeout * 1000)
                        || !videoCacheMap.containsKey(type))
                        ) {
                    V2Log.log("adSdk ist **** 加入缓存任务："+ "adType:" + type);
                    needCacheTypes.add(key);
                }
            }

            // When nothing is due, isLoading stays false and no loaders run.
            if(ListUtils.isNotEmpty(needCacheTypes)){
                isLoading = true;

                for (String key : needCacheTypes)
                {
                    //按前4位分组
                    String identify;
                    if(key.length() > 4){
                        identify = key.substring(0,4);
                    } else{
                        identify = key;
                    }

                    if (needCacheType.containsKey(identify)) {
                        needCacheType.get(identify).add(key);
                    } else {
                        List<String> temp = new ArrayList<String>();
                        temp.add(key);
                        needCacheType.put(identify, temp);
                    }
                }
                V2Log.log("adSdk ist **** 开始缓存任务："+ needCacheTypes.size());
                loadCache();
            }
        }else{
            V2Log.log("adSdk ist **** 任务进行中或未配置");
        }
    }

    //根据type拿出对应的缓存信息
    public AdConfig.CacheConfig getCacheConfigByType(int adType) {
        // Each type's JSON object is parsed once and memoised; a missing config or a type with no
        // entry returns null, and such misses are not memoised.
        if (cacheConfigs.containsKey(adType)) {
            return cacheConfigs.get(adType);
        }
        if (staticSubAdCacheConfig != null) {
            JsonElement jsonElement = staticSubAdCacheConfig.getAsJsonObject(String.valueOf(adType));
            if (jsonElement != null) {
                AdConfig.CacheConfig temp = JsonUtils.fromJson(jsonElement.toString(), AdConfig.CacheConfig.class);
                cacheConfigs.put(adType, temp);
                return temp;
            }
        }
        return null;
    }

    public ConcurrentHashMap<Integer, AdConfig.CacheConfig> getCacheConfigs() {
        // Returns the live memo map, not a copy.
        return cacheConfigs;
    }

    @NonNull
    public List<CAdData> getCacheData() {
        // Takes a snapshot of all cached ads ordered by AdTypes.sortData; the cache itself is
        // unchanged, and an empty cache gives an empty list, not null.
        List<CAdData> list = new ArrayList<>();
        if (!videoCacheMap.isEmpty()) {
            list.addAll(videoCacheMap.values());
            list = AdTypes.sortData(list);
        }

        return list;
    }

    //获取最大ecpm
    @Nullable
    public CAdData getMaxEcpmDa() {
        // Takes the first ad after AdTypes.sortData, removes it from the cache and marks it as
        // cached, so the caller then owns it; returns null when the cache is empty.
        CAdData max = null;
        if (videoCacheMap.size() > 0) {
            Collection<CAdData> adViews = videoCacheMap.values();
            if (adViews.size() > 0) {
                List<CAdData> list = new ArrayList<>();
                list.addAll(adViews);
                List<CAdData> prioritize = AdTypes.sortData(list);
                int maxAdType = prioritize.get(0).getConfig().getAdType();
                max = videoCacheMap.get(maxAdType);
                if (max != null) {
                    videoCacheMap.remove(maxAdType);
                    max.setCache(true);
                }

                if(max != null && max.getConfig() != null){
                    V2Log.log("adSdk ist 插屏 获取最高ecpm " + max.getConfig().getCoefEcpm() +" @" + JsonUtils.toJson(prioritize));
                }
            }
        }
        return max;
    }

    public void readdToCacheListHead(@Nullable CAdData data) {
        // Puts a returned ad back only when AdConfigData allows recovery and its type slot is
        // empty, so a newer ad of the same type is kept.
        if (data != null && !AdConfigData.getInstance().notRecoverLossAd()) {
            int adType = data.getConfig().getAdType();
            if (!videoCacheMap.containsKey(adType)) {
                videoCacheMap.put(adType, data);
            }
        }
    }


    public void setCacheConfig(JsonObject staticSubAdCacheConfig){
        // If a round is loading, the new config is stored but initCache starts nothing; a later
        // checkCacheNeedLoad uses it.
        this.staticSubAdCacheConfig = staticSubAdCacheConfig;

        initCache();
    }
}
