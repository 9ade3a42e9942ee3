/*
 * Keeps one preloaded full-screen ad per adType and hands each one out once through getAd.
 * setCacheConfig stores the per-type JSON and groups its keys, then posts a delayed first round.
 * startExpToLoad runs later rounds on fullCachePool: checkCacheNeedLoad selects the types whose
 * cached ad is missing or past its timeout, and loadCache splits every four-character key group
 * into two FullScreenCacheLoader batches. All batches report to one listener per round, which
 * caches the ads, counts finished types and closes the round. The manager's lock guards the type
 * lists shared by checkCacheNeedLoad and each round's finish handling.
 */
package com.meltezo.adv2.model.cache;

import android.os.Handler;
import android.os.Looper;

import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.model.cache.bidding.BiddingCacheService;
import com.meltezo.adv2.model.task.AdConfig;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.google.gson.JsonObject;

import core.ItemLoadListener;
import core.LoadCallback;
import creator.V2Log;
import decode.ActivityUtils;
import decode.ListUtils;
import deploy.JsonUtils;

import datetime.AdCacheStats;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide cache of full-screen ads, keyed by adType: the loaders fill videoCacheMap, which
 * getAd serves and the freshness check of type 1 and type 2 configs reads.
 */
public class FullScreenAdCacheManager {
    private long startTime;
    /**
     * Holds every configured adType key; checkCacheNeedLoad rebuilds it before its freshness loop,
     * and a finishing round empties it.
     */
    private CopyOnWriteArrayList<String> cacheTypes;
    /**
     * Types the current round must fetch. Its size when loadCache builds the listener is the
     * number of outcomes the round waits for, and an empty list makes loadCache return at once.
     */
    private CopyOnWriteArrayList<String> needCacheTypes;
    /**
     * needCacheTypes grouped by key prefix; loadCache gives every group two loader batches.
     */
    private Map<String, List<String>> needCacheType;
    private JsonObject fullScreenAdCacheConfig;
    private Map<String, FullScreenCacheLoader> loaders;
    /**
     * At most one ad per adType, so a newer load replaces the older ad of that type.
     */
    private final ConcurrentHashMap<Integer, CAdVideoData> videoCacheMap = new ConcurrentHashMap<>();
    /**
     * Parsed configs, one per adType. getAd writes posId and adId into these shared objects, and
     * FullScreenCacheLoader reads them for the next request of that type.
     */
    private final ConcurrentHashMap<Integer, AdConfig.CacheConfig> cacheConfigs = new ConcurrentHashMap<>();

    /**
     * Makes sure a waiting caller gets at most one ad per round. It is swapped for a new instance
     * by startExpToLoad, not reset in place, and each round keeps the one it started with.
     */
    static AtomicBoolean isCallNoAd = new AtomicBoolean(false);

    public static FullScreenAdCacheManager getInstance(){
        return Holder.getInstance();
    }

    public static final class Holder {
        private static final FullScreenAdCacheManager INSTANCE =
                new FullScreenAdCacheManager();

        private Holder() {
        }

        public static FullScreenAdCacheManager getInstance() {
            return INSTANCE;
        }
    }
    private FullScreenAdCacheManager() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Both batches share one listener and one start time, so their counts add up to the round's
     * total; each task takes the top activity when it runs, not when it is queued.
     */
    private void getCacheFromThreadPool(final ItemLoadListener cacheLoadCall, final List<String> type1, final List<String> type2){
        final long loadTime = System.currentTimeMillis();

        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                FullScreenCacheLoader loader = new FullScreenCacheLoader(ActivityUtils.getTopActivity(), cacheLoadCall, type1);
                loader.start(loadTime);
            }
        };
        AdCachePool.getInstance().fullCachePool.execute(runnable);

        Runnable runnable2 = new Runnable(){
            @Override
            public void run() {
                FullScreenCacheLoader loader = new FullScreenCacheLoader(ActivityUtils.getTopActivity(), cacheLoadCall, type2);
                loader.start(loadTime);
            }
        };
        AdCachePool.getInstance().fullCachePool.execute(runnable2);
    }

    private void hitFinish(CacheEventType cacheEventType, long ctime){
        V2Log.log("adSdk fullcc 本次拉取："+videoCacheMap.size()+"条 "+AdCacheStats.describe(new ArrayList<>(videoCacheMap.values()))+" cost "+(System.currentTimeMillis()-ctime));
    }

    /**
     * Called from setCacheConfig; builds the type lists from the JSON keys and schedules the first
     * round, which has no waiting caller.
     */
    private void initCache() {
        if (fullScreenAdCacheConfig==null){
            V2Log.log("adSdk fullcc **** 任务进行中或未配置");
            return;
        }
        if (loaders==null) {
            loaders = new HashMap<>();
        }
        if (needCacheType == null) {
            needCacheType = new HashMap<>();
        }
        needCacheType.clear();

        V2Log.log("adSdk fullcc **** 缓存初始化位置");
        Set<String> jsonSet = fullScreenAdCacheConfig.keySet();
        // Both lists are copies of the key set, so clearing them later leaves the JSON untouched.
        needCacheTypes = new CopyOnWriteArrayList<>(jsonSet);
        cacheTypes = new CopyOnWriteArrayList<>(jsonSet);

        // group the types by their first four characters
        for(String key : needCacheTypes){
                // Keys longer than four characters are cut to their prefix: "10021" joins group
                // "1002", while "305" keeps its own group "305".
                String typeOut = key.length()>4?key.substring(0,4):key;
                if (needCacheType.containsKey(typeOut)) {
                    needCacheType.get(typeOut).add(key);
                } else {
                    List<String> list = new ArrayList<>();
                    list.add(key);
                    needCacheType.put(typeOut,list);
                }
        }
        V2Log.log("adSdk fullcc **** "+ AdConfigData.getInstance().getConfig().cacheDelayTime+"秒后开始缓存任务");
        // Posted to the main looper after delayFlMs; the init round passes a null callback, so
        // every ad it loads goes into videoCacheMap.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                loadCache(CacheEventType.init,null);
                BiddingCacheService.getInstance().toGetGdtCache(CacheEventType.init,true,null);
            }
        }, AdConfigData.getInstance().getConfig().delayFlMs);
    }

    private void loadCache(final CacheEventType cacheEventType,final AdCallBack<CAdVideoData> adCallBack){
        final long ctime = System.currentTimeMillis();
        if (needCacheTypes.size()==0){
            return;
        }
        // The round keeps the flag that is current now; startExpToLoad swapping in a new one does
        // not change what this listener compares against.
        final AtomicBoolean isCall = isCallNoAd;
        final ItemLoadListener<CAdVideoData> cacheLoadCall = new ItemLoadListener<CAdVideoData>(){
            // This round's own count and size: a later round resets the manager's.
            private int loadedCount;
            private final int allCount = needCacheTypes.size();

            @Override
            public void onItemLoad(CAdVideoData cad) {
                if (cad!=null){
                    // With a waiting caller, only the first ad of the round wins the compareAndSet
                    // and goes straight to the caller, marked not cached; every later ad goes into
                    // the map.
                    if (adCallBack!=null&&isCall.compareAndSet(false,true)){
                        cad.setCache(false);
                        adCallBack.onAdLoad(cad);
                        return;
                    }
                    cad.setCache(true);
                    videoCacheMap.put(cad.getConfig().getAdType(),cad);
                }
            }

            @Override
            public void onLoadAllFinish(int num) {
                // Loaders finish on different threads. The manager's lock keeps the += and the size
                // check atomic together, and apart from a new round's reset.
                synchronized (FullScreenAdCacheManager.this) {
                    loadedCount += num;
                    if (loadedCount >= allCount) {
                        V2Log.log("adSdk fullcc cacheLoader **** onFinish " + needCacheTypes.size() + " 条 缓存成功 " + videoCacheMap.size());
                        if (adCallBack!=null&&!isCall.get()) {
                            V2Log.log("adSdk fullcc 并发拉取失败");
                            adCallBack.onAdFail("拉取失败");
                        }
                        // Empties the type lists for the next round.
                        needCacheTypes.clear();
                        cacheTypes.clear();
                        hitFinish(cacheEventType,ctime);
                    }
                }
            }
        };
        // Example: a group of five types gives listTypeSize 2, so one batch loads indices 0–1 and
        // the other 2–4. A group of one gives an empty first batch, which adds nothing to the
        // total.
        for(String key : needCacheType.keySet()) {
            List<String> listType = needCacheType.get(key);
            if (ListUtils.isEmpty(listType)){
                continue;
            }
            int listTypeSize = listType.size() / 2;
            List<String> type1 = new ArrayList<>();
            type1.addAll(needCacheType.get(key).subList(0, listTypeSize));
            List<String> type2 = new ArrayList<>();
            type2.addAll(needCacheType.get(key).subList(listTypeSize, listType.size()));
            getCacheFromThreadPool(cacheLoadCall, type1, type2);
        }
    }

    /**
     * The flag is replaced before the task is queued, so a new caller is not blocked by a true
     * flag left over from an earlier round. The bidding fetch runs even when the check throws, and
     * each failure is only logged.
     */
    public static void startExpToLoad(final CacheEventType cacheEventType,final AdCallBack<CAdVideoData> adCallBack) {
        V2Log.log("adSdk fullcc threaddd " + Thread.currentThread().getName());
        isCallNoAd = new AtomicBoolean(false);
        AdCachePool.getInstance().fullCachePool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    V2Log.log("adSdk fullcc threaddd " + Thread.currentThread().getName());
                    try {
                        getInstance().checkCacheNeedLoad(cacheEventType,adCallBack);
                    } catch (Exception er) {
                        V2Log.log("adSdk" + er.getMessage());
                    }
                }catch (Exception e){
                    V2Log.log("adSdk"+e.getMessage());
                }
                try {
                    BiddingCacheService.getInstance().toGetGdtCache(CacheEventType.init,true,null);
                } catch (Exception er) {
                    V2Log.log("adSdk" + er.getMessage());
                }
                }
        });
    }

    /**
     * Holds the same lock as onLoadAllFinish, so clearing and refilling the shared lists cannot
     * interleave with the finish handling of a running round.
     */
    public synchronized void checkCacheNeedLoad(CacheEventType cacheEventType,final AdCallBack<CAdVideoData> adCallBack){
        V2Log.log("adSdk **** 检测缓存状态");

        if (fullScreenAdCacheConfig==null){
            V2Log.log("adSdk fullcc **** 任务进行中或未配置");
            return;
        }

        // The lists are not null here because the config can only be non-null after setCacheConfig
        // has called initCache, which creates them.
        needCacheType.clear();
        needCacheTypes.clear();
        cacheTypes.clear();
        cacheTypes.addAll(new ArrayList<>(fullScreenAdCacheConfig.keySet()));
        for(String key : cacheTypes) {
            // A non-numeric key throws NumberFormatException here and ends the whole check;
            // startExpToLoad catches it and logs it.
            int adType = Integer.parseInt(key);
            AdConfig.CacheConfig cacheConfig = getCacheConfigByType(adType);
            if (cacheConfig == null) {
                continue;
            }
            // The timeout is in seconds. Example: timeout 1800 gives a 1,800,000 ms limit, so an
            // ad created 31 minutes ago (1,860,000 ms) is reloaded.
            if (cacheConfig.type==1
                    &&(!videoCacheMap.containsKey(adType)
                    ||System.currentTimeMillis()-videoCacheMap.get(adType).getCreateTime()>cacheConfig.timeout*1000)){
                V2Log.log("adSdk fullcc**** 加入缓存任务：adType:" + adType);
                needCacheTypes.add(key);
            }
            // Type 2 uses the same test. Configs of any other type are never selected for loading
            // here.
            if (cacheConfig.type==2
                    &&(!videoCacheMap.containsKey(adType)
                    ||System.currentTimeMillis()-videoCacheMap.get(adType).getCreateTime()>cacheConfig.timeout*1000)){
                V2Log.log("adSdk fullcc **** 加入缓存任务：adType:" + adType);
                needCacheTypes.add(key);
            }  
        }
        // Regrouping works as in initCache, so loadCache splits the freshly selected types the
        // same way.
        if (ListUtils.isNotEmpty(needCacheTypes)){
            for(String key : needCacheTypes){
                String typeOut = key.length()>4?key.substring(0,4):key;
                if (needCacheType.containsKey(typeOut)){
                    needCacheType.get(typeOut).add(key);
                }else {
                    List<String> list = new ArrayList<>();
                    list.add(key);
                    needCacheType.put(typeOut,list);
                }
            }
            V2Log.log("adSdk fullcc**** 开始缓存任务："+needCacheTypes.size());
            loadCache(cacheEventType,adCallBack);
        } else if (adCallBack != null) {
            // Every type is cached and fresh: no round starts, so the waiting caller is told now.
            adCallBack.onAdFail("无需拉取");
        }
    }

    /**
     * Each cached ad is handed out at most once, because the entry is removed whether it is
     * fresh or expired.
     */
    public void getAd(final BaseAdRequestConfig baseAdRequestConfig, final LoadCallback loadCallback) {
        if (fullScreenAdCacheConfig==null) {
            loadCallback.noConfig();
            return;
        }
        // An adType without a JSON entry gets noConfig, the same as having no config at all.
        AdConfig.CacheConfig cacheConfig = getCacheConfigByType(baseAdRequestConfig.getAdType());
        if (cacheConfig==null){
            loadCallback.noConfig();
            return;
        }
        CAdVideoData cad = videoCacheMap.get(baseAdRequestConfig.getAdType());

        if (cad == null) {
            loadCallback.noCache();
            return;
        }
        // Example: timeout 600 with an ad 700,000 ms old exceeds 600,000 ms, so the ad is dropped
        // and the caller gets noCache.
        if (System.currentTimeMillis() - cad.getCreateTime() >cacheConfig.timeout*1000){
            videoCacheMap.remove(baseAdRequestConfig.getAdType());
            V2Log.log("adSdk **** 移除过期广告 :" + baseAdRequestConfig.getAdType());
            loadCallback.noCache();
        }else {
            V2Log.log("adSdk **** 未过期");
            videoCacheMap.remove(baseAdRequestConfig.getAdType());
            // Records the caller's position and ad id in the shared config, so the next cache
            // request for this adType uses them.
            cacheConfig.posId = baseAdRequestConfig.getPosId();
            cacheConfig.adId = baseAdRequestConfig.getAdid();
            cacheConfigs.put(baseAdRequestConfig.getAdType(), cacheConfig);
            // The caller's page, ext and the config's queue time are copied onto the ad before it
            // is handed over.
            cad.getConfig().setAdPage(baseAdRequestConfig.getAdPage());
            cad.getConfig().setAdExt(baseAdRequestConfig.getAdExt());
            cad.getConfig().setQueueCacheTime(cacheConfig.queueCacheTime);
            loadCallback.loaded(cad);
        }
    }

    public AdConfig.CacheConfig getCacheConfigByType(int adType){
        // After the first parse, a type's config is served from cacheConfigs even when
        // setCacheConfig later supplies new JSON, since nothing here removes entries.
        if (cacheConfigs.containsKey(adType)) {
            return cacheConfigs.get(adType);
        }
        if (fullScreenAdCacheConfig != null) {
            // Keys in the JSON are the decimal form of adType, e.g. 10021 is looked up as "10021".
            JsonObject jsonObject = fullScreenAdCacheConfig.getAsJsonObject(String.valueOf(adType));
            if (jsonObject != null) {
                AdConfig.CacheConfig cacheConfig = JsonUtils.fromJson(jsonObject.toString(), AdConfig.CacheConfig.class);
                cacheConfigs.put(adType, cacheConfig);
                return cacheConfig;
            }
        }
        return null;
    }

    public ConcurrentHashMap<Integer, CAdVideoData> getHmap(){
        // Returns the live map, so removals or puts by the caller change what getAd sees.
        return videoCacheMap;
    }

    public void setCacheConfig(JsonObject fullScreenAdCacheConfig){
        // Each call regroups the keys and schedules another delayed init round.
        this.fullScreenAdCacheConfig = fullScreenAdCacheConfig;
        initCache();
    }
}
