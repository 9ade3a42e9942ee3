/*
 * Keeps at most one preloaded splash ad per ad type, driven by a JSON cache config whose keys are
 * numeric ad-type strings. setCacheConfig stores the config and starts a first load round. Types
 * are grouped by their first four characters, each group is split in two halves, and each half
 * goes to its own SplashCacheLoader on the parallel executor. All loaders report to one shared
 * listener that fills videoCacheMap and counts finished types. getSplashAd hands out and removes a
 * fresh cached ad or falls back to a live load, checkCacheNeedLoad later reloads missing or
 * expired types, and getAdPlan separately serves the stored splash plan and refreshes it from the
 * server.
 */
package com.meltezo.adv2.model.cache;

import deploy.JsonUtils;

import decode.ThreadUtils;

import decode.RsaUtils;

import decode.CryptoUtils;

import decode.ListUtils;

import content.Prefs;

import cookie.AdSdkManager;

import android.app.Activity;
import android.text.TextUtils;

import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.hit.SdkHit;
import com.meltezo.adv2.loader.ResponseObserver;
import com.meltezo.adv2.loader.api.ApiSdkLoaderAd;
import com.meltezo.adv2.loader.convert.BaseResponse;
import com.meltezo.adv2.model.task.AdConfig;
import com.meltezo.base.sdk.ad.api.CAdSplashData;
import com.meltezo.base.sdk.ad.api.ICAdData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.callback.DCall;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdEntity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import core.ItemLoadListener;
import core.LoadCallback;
import creator.V2Log;
import decode.ActivityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SplashAdCacheManager {
    /**
     * Held weakly; getActivity replaces it with the current top activity once it is unset or its
     * activity has been collected.
     */
    private WeakReference<Activity> activity;



    /**
     * Created lazily by getInstance, which also runs init so both maps exist before other methods
     * use them.
     */
    private static SplashAdCacheManager instance;
    /**
     * Loaded ads keyed by integer ad type; a later load of the same type replaces the earlier one,
     * and getSplashAd removes the entry it hands out.
     */
    private ConcurrentHashMap<Integer, CAdSplashData> videoCacheMap;
    /**
     * Memo of parsed per-type cache configs; once a type is parsed, later lookups ignore the JSON,
     * including a config set afterwards by setCacheConfig.
     */
    private ConcurrentHashMap<Integer, AdConfig.CacheConfig> cacheConfigs;

    private Activity getActivity() {
        if (this.activity == null || this.activity.get() == null) {
            this.activity = new WeakReference<>(ActivityUtils.getTopActivityInstance());
        }
        return activity.get();
    }



    /**
     * Starts two loaders for one group's halves on the parallel executor. Both share the listener
     * and the same start timestamp, and each task looks up the activity only when it runs.
     */
    private void getCacheFromThreadPool(ItemLoadListener cacheLoadCall, List<String> type, List<String> type1) {
        final long loadTime = System.currentTimeMillis();
        Runnable firstRunnable = new Runnable() {
            @Override
            public void run() {
                new SplashCacheLoader(getActivity(), cacheLoadCall, type)
                        .start(loadTime);
            }
        };
        ThreadUtils.parallelExecutor.execute(firstRunnable);
        Runnable secondRunnable = new Runnable() {
            @Override
            public void run() {
                new SplashCacheLoader(getActivity(), cacheLoadCall, type1)
                        .start(loadTime);
            }
        };
        ThreadUtils.parallelExecutor.execute(secondRunnable);
    }

    public static SplashAdCacheManager getInstance() {
        if (instance == null) {
            instance = new SplashAdCacheManager();
            instance.init();
        }
        return instance;
    }

    /**
     * Config JSON from setCacheConfig: each key is an ad type as a decimal string and each value
     * an object parsed into AdConfig.CacheConfig. Null means no config, which makes initCache do
     * nothing and sends getSplashAd straight to live loads.
     */
    private JsonObject splashAdCacheConfig;


    /**
     * Ad types scheduled in the current round; its size is the total that initCacheIndex must
     * reach for the round to count as finished.
     */
    private CopyOnWriteArrayList<String> needCacheTypes;


    /**
     * True from the start of a round until the listener sees every scheduled type reported;
     * initCache and checkCacheNeedLoad start nothing while it is set.
     */
    private boolean isLoading;

    /**
     * Running total of types reported by loaders in the current round, added to in onLoadAllFinish
     * under the class lock.
     */
    private int initCacheIndex;
    /**
     * Scheduled types grouped by their first four characters, e.g. keys 10011 and 10012 both go
     * under 1001 while 203 stays 203; loadCache splits each group.
     */
    private ConcurrentHashMap<String, List<String>> needCacheType;
    private long startTime;
    /**
     * Every configured type, refreshed from the config keys by checkCacheNeedLoad before it picks
     * the ones to reload.
     */
    private CopyOnWriteArrayList<String> cacheTypes;
    /**
     * Set until the first finished round; it allows one retry when that round caches nothing and
     * lets hitFinish act only once.
     */
    private boolean isFirst = true;


    private boolean isTryAgain = false;

    /**
     * Runs at the end of a round, but acts only on the first call after init. It clears
     * AdSdkManager.coldStartSplashCacheFinish only while the stored AD_REPORT_COUNT is below 100.
     */
    private void hitFinish() {
        if (isFirst && videoCacheMap != null) {
            isFirst = false;
            if (Prefs.getInt("AD_REPORT_COUNT", 0) < 100) {
                AdSdkManager.coldStartSplashCacheFinish = false;
            }
        }
    }

    /**
     * Creates both maps; it must run before anything reads videoCacheMap or cacheConfigs, which
     * getInstance ensures.
     */
    private void init() {
        videoCacheMap = new ConcurrentHashMap<>();
        cacheConfigs = new ConcurrentHashMap<>();
        startTime = System.currentTimeMillis();
    }

    /**
     * Starts a full round over every configured type, ignoring what is already cached; it does
     * nothing while a round runs or when no config is set.
     */
    private void initCache() {
        if (splashAdCacheConfig != null && !isLoading) {
            if (needCacheType == null) {
                needCacheType = new ConcurrentHashMap<>();
            }
            // Cleared so groups from a previous round are not loaded again.
            needCacheType.clear();
            initCacheIndex = 0;
            Set<String> set = splashAdCacheConfig.keySet();
            // Both lists are rebuilt from the key set; needCacheTypes fixes the round size used by
            // the finish check.
            needCacheTypes = new CopyOnWriteArrayList<>(set);
            cacheTypes = new CopyOnWriteArrayList<>(set);
            // Set before the loads start so a concurrent checkCacheNeedLoad or setCacheConfig does
            // not begin an overlapping round.
            isLoading = true;
            for (String type : needCacheTypes) {
                String typeAd;
                // Types longer than four characters are grouped by prefix; shorter ones form their
                // own group.
                if (type.length() > 4) {
                    typeAd = type.substring(0, 4);
                } else {
                    typeAd = type;
                }
                if (needCacheType.containsKey(typeAd)) {
                    needCacheType.get(typeAd).add(type);
                } else {
                    List<String> list = new ArrayList<>();
                    list.add(type);
                    needCacheType.put(typeAd, list);
                }
            }
            loadCache();
        } else {
            V2Log.log("adSdk **** 开屏任务进行中或未配置");
        }
    }


    /**
     * Builds one listener for the whole round and starts two loaders per group; the round ends
     * when the counts reported by all loaders add up to needCacheTypes.size().
     */
    private void loadCache() {
        ItemLoadListener<CAdSplashData> cacheLoadCall = new ItemLoadListener<CAdSplashData>() {

            @Override
            public void onItemLoad(CAdSplashData cAdSplashData) {
                if (cAdSplashData != null) {
                    // Keyed by the ad type that the loaded ad's own config reports.
                    videoCacheMap.put(cAdSplashData.getConfig().getAdType(), cAdSplashData);
                }
            }

            @Override
            public void onLoadAllFinish(int count) {
                // Loaders call this from different threads, so the total is added to and checked
                // under one lock.
                synchronized (SplashAdCacheManager.class) {
                    initCacheIndex = initCacheIndex + count;
                    if (initCacheIndex >= needCacheTypes.size()) {
                        V2Log.log("adSdk cacheLoader **** onFinish");
                        isLoading = false;
                        // If the first round cached nothing, one more full round starts. isLoading
                        // was cleared just above, which initCache needs in order to proceed, and
                        // needCacheType is dropped so it is rebuilt. hitFinish then sets isFirst
                        // false, so the second round cannot retry again.
                        if (isFirst && videoCacheMap.size() == 0) {
                            isTryAgain = true;
                            needCacheType = null;
                            initCache();
                        }if (isTryAgain) {
                            isTryAgain = false;
                        }
                        hitFinish();
                    }
                }
            }

        };
        for (String type : needCacheType.keySet()) {
            List<String> list = needCacheType.get(type);
            if (ListUtils.isEmpty(list)) {
                continue;
            }
            // A group of 5 types gives half 2, so 2 types go to the first loader and 3 to the
            // second. A group of 1 gives an empty first half, whose loader returns at once without
            // reporting; the total still matches because each loader reports only its own size.
            int half = list.size() / 2;
            List<String> front = new ArrayList<>();
            // Copied into new lists so the loaders do not hold views of the shared group list.
            front.addAll(needCacheType.get(type).subList(0, half));
            List<String> behind = new ArrayList<>();
            behind.addAll(needCacheType.get(type).subList(half, list.size()));
            getCacheFromThreadPool(cacheLoadCall, front, behind);
        }
    }



    /**
     * Reloads only types that have a cache config and whose ad is missing or older than its
     * timeout. It relies on initCache having already created needCacheType, needCacheTypes and
     * cacheTypes.
     */
    public void checkCacheNeedLoad() {
        V2Log.log("adSdk **** 检测缓存状态");
        if (splashAdCacheConfig == null || isLoading) {
            V2Log.log("adSdk **** 任务进行中或未配置");
            return;
        }
        initCacheIndex = 0;
        needCacheType.clear();
        needCacheTypes.clear();
        cacheTypes.clear();
        cacheTypes.addAll(new ArrayList<>(splashAdCacheConfig.keySet()));
        for (String adTypeStr : cacheTypes) {
            // Keys must be decimal integers; a non-numeric key throws NumberFormatException here.
            int adType = Integer.parseInt(adTypeStr);
            AdConfig.CacheConfig cacheConfig = getCacheConfigByType(adType);
            if (cacheConfig == null) {
                continue;
            }
            // timeout is in seconds: with timeout 1800, an ad created 1,800,001 ms ago is stale
            // and is reloaded.
            if (!videoCacheMap.containsKey(adType) || System.currentTimeMillis() - videoCacheMap.get(adType).getCreateTime() > cacheConfig.timeout * 1000) {
                V2Log.log("adSdk **** 加入缓存任务：adType:" + adType);
                needCacheTypes.add(adTypeStr);
            }
        }
        // With nothing missing or stale, no round starts and isLoading stays false.
        if (ListUtils.isNotEmpty(needCacheTypes)) {
            isLoading = true;

            // Grouped the same way as in initCache, so loadCache splits the groups identically.
            for (String type : needCacheTypes) {
                String typeAd;
                if (type.length() > 4) {
                    typeAd = type.substring(0, 4);
                } else {
                    typeAd = type;
                }
                if (needCacheType.containsKey(typeAd)) {
                    needCacheType.get(typeAd).add(type);
                } else {
                    List<String> list = new ArrayList<>();
                    list.add(type);
                    needCacheType.put(typeAd, list);
                }
            }

            V2Log.log("adSdk **** 开始缓存任务：" + needCacheTypes.size());
            loadCache();
        }

    }


    private boolean isCall;

    /**
     * 先回调本地缓存的开屏策略，再请求接口更新缓存
     */
    public void getAdPlan(int posId, DCall<AdEntity> call) {
        // isCall records whether the network result must still be delivered: it becomes false once
        // a stored plan with a non-empty adIdList has been sent, and true otherwise.
        isCall = false;
        String adPlanStr = Prefs.getString("SPLASH_PLAN" + posId);
        AdEntity adPlan = null;
        try {
            adPlan = JsonUtils.getGson()
                    .fromJson(adPlanStr, AdEntity.class);
            // A stored plan with an empty or missing adIdList is not delivered, but it still
            // counts as present for isCacheAd below.
            if(adPlan != null && adPlan.adIdList != null && adPlan.adIdList.size() != 0){
                call.back(adPlan);
            }else{
                isCall = true;
            }
        } catch (Exception e) {
            V2Log.log("adSdk *** 开屏实体类转换失败：" + e.getStackTrace());
            // When parsing throws, adPlan is still null, so the network result will be delivered.
            isCall = adPlan == null;
        }
        boolean isCacheAd = adPlan != null;
        if (isCacheAd) {
            V2Log.log("adSdk **** 存在开屏策略缓存");
        }else{
            V2Log.log("adSdk **** 不存在开屏策略缓存");

        }

        long startTime = System.currentTimeMillis();
        // Kept per call: another call may reset the field before this one's answer arrives.
        boolean finalIsCall = isCall;
        ApiSdkLoaderAd.getInstance()
                .getAd(posId)
                .subscribe(new ResponseObserver<BaseResponse>(null) {

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        V2Log.log("adSdk **** 开屏广告策略接口请求成功code:" + baseResponse.code + ",message:" + baseResponse.message);
                        AdEntity adEntity = null;
                        // The result code chooses the decoding. Code 1 carries the plan as a JSON
                        // object that is re-serialized and parsed, 0 an RSA-encrypted string
                        // decrypted with the built-in public key, and 2 a string decrypted by
                        // CryptoUtils; any other code ends the request.
                        if (baseResponse.code == 1) {
                            try {
                                String result = new Gson().toJson(baseResponse.result);
                                adEntity = JsonUtils.getGson().fromJson(result, AdEntity.class);
                                V2Log.log("adSdk **** config:" + adEntity.toString());
                            } catch (Exception e) {
                                V2Log.log("adSdk **** SdkAdLoader failed error:" + e.getMessage());
                            }
                        } else if (baseResponse.code == 0) {
                            try {
                                String result = RsaUtils.decryptString(String.valueOf(baseResponse.result), RsaUtils.DEFAULT_PUBLIC_KEY);
                                adEntity = JsonUtils.getGson().fromJson(result, AdEntity.class);
                                V2Log.log("adSdk **** config:" + result);
                            } catch (Exception e) {
                                V2Log.log("adSdk **** SdkAdLoader failed error:" + e.getMessage());
                            }
                        } else if(baseResponse.code == 2){
                            try {
                                String result = CryptoUtils.decrypt(String.valueOf(baseResponse.result));
                                adEntity = JsonUtils.getGson().fromJson(result, AdEntity.class);
                                V2Log.log("adSdk **** config:" + result);
                            } catch (Exception e) {
                                V2Log.log("adSdk **** SdkAdLoader failed error:" + e.getMessage());
                            }
                        }else{
                            V2Log.log("adSdk **** 广告策略接口请求失败 response code:" + baseResponse.code);
                            if (finalIsCall) {
                                call.back(null);
                            }
                            return;
                        }
                        // A payload that failed to convert leaves adEntity null and is reported as
                        // null, unless a stored plan was delivered already.
                        if (adEntity == null) {
                            boolean isUploadErrorLog = false;
                            if (AdConfigData.getInstance().getConfig() != null) {
                                isUploadErrorLog = AdConfigData.getInstance().getConfig().isUploadErrorLog;
                            }
                            if (finalIsCall) {
                                call.back(null);
                            }
                        } else {
                            // Applies the plan's canExposure flag to analytics whether or not the
                            // plan is delivered to the caller.
                            AdSdkManager.getAnalytics().setCanExposure(adEntity.canExposure);
                            try {
                                // Stored as adEntity.toString() under SPLASH_PLAN plus posId, the
                                // text that the next getAdPlan call and onFailure parse with Gson.
                                Prefs.edit().putString("SPLASH_PLAN" + posId, adEntity.toString()).apply();
                                if(finalIsCall){
                                    call.back(adEntity);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                V2Log.log("adSdk ****开屏策略存储异常");
                                call.back(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                            V2Log.log("adSdk **** 开屏广告策略接口请求失败" + t.getMessage());
                            // On network failure the stored plan is delivered, unless it was
                            // already delivered at the start; stored text that fails to parse
                            // gives null.
                            String spAdJson = Prefs.getString("SPLASH_PLAN" + posId);
                            if (!TextUtils.isEmpty(spAdJson)) {
                                V2Log.log("adSdk **** 开屏广告策略接口请求失败，获取缓存数据AdEntity：" + spAdJson);
                                AdEntity spAdEntity = null;
                                try {
                                    spAdEntity = JsonUtils.getGson().fromJson(spAdJson, AdEntity.class);
                                } catch (Exception e) {
                                    V2Log.log("adSdk *** 开屏实体类转换失败：" + e.getMessage());
                                }
                                if (finalIsCall) {
                                    call.back(spAdEntity);
                                }
                            } else {
                                String msg = "";
                                if (!TextUtils.isEmpty(t.getMessage()) && AdConfigData.getInstance().getConfig() != null && AdConfigData.getInstance().getConfig().isUploadErrorLog) {
                                    msg = t.getMessage();
                                }
                                V2Log.log("adSdk **** 广告策略接口请求失败");
                                //没有开屏策略缓存时回调空结果
                                if(!isCacheAd) {
                                    call.back(null);
                                }
                            }

                    }
                });

    }

    /**
     * Parses the type's entry, e.g. key "1001" for adType 1001, on first request and memoizes it.
     * A type with no entry, or no config at all, gives null and is not memoized, so it is looked
     * up again next time.
     */
    public AdConfig.CacheConfig getCacheConfigByType(int adType) {
        if (cacheConfigs.containsKey(adType)) {
            return cacheConfigs.get(adType);
        }
        AdConfig.CacheConfig cacheConfig = null;
        if (splashAdCacheConfig != null) {
            JsonElement obj = splashAdCacheConfig.getAsJsonObject(String.valueOf(adType));
            if (obj != null) {
                cacheConfig = JsonUtils.fromJson(obj.toString(), AdConfig.CacheConfig.class);
                cacheConfigs.put(adType, cacheConfig);
            }
        }
        return cacheConfig;
    }

    /**
     * Answers through cacheCallBack. When caching is not configured for the request, it reports
     * noConfig followed by a live load or noCache; otherwise it returns the cached ad for the
     * request's type if that ad has not expired. isCacheOnly forbids the live load.
     */
    public void getSplashAd(BaseAdRequestConfig config, boolean isCacheOnly, LoadCallback cacheCallBack) {
        if (splashAdCacheConfig == null) {
            V2Log.log("adSdk **** splashAdCacheConfig is null");
            // noConfig comes before the outcome, so the callback gets two calls on this path.
            cacheCallBack.noConfig();
            if (isCacheOnly) {
                cacheCallBack.noCache();
            } else {
                AdSdkManager.getAnalytics().loadSplashAd(getActivity(), config, new AdCallBack<CAdSplashData>() {
                    @Override
                    public void onAdLoad(CAdSplashData videoData) {
                        cacheCallBack.loaded(videoData);
                    }

                    @Override
                    public void onAdFail(String failMessage) {
                        V2Log.log("adSdk **** 无缓存配置 请求第三方 :" + failMessage);
                        cacheCallBack.noCache();
                    }
                });
            }
            return;
        }
        V2Log.log("adSdk **** config.getAdType()" + config.getAdType());
        V2Log.log("adSdk **** splashAdCacheConfig" + splashAdCacheConfig.toString());
        AdConfig.CacheConfig cacheConfig = this.getCacheConfigByType(config.getAdType());
        // A type with no cache config takes a live load unless isCacheOnly is set, in which case
        // it falls through to the cache lookup below.
        if (cacheConfig == null && !isCacheOnly) {
            V2Log.log("adSdk **** cacheConfig is null");
            cacheCallBack.noConfig();
            AdSdkManager.getAnalytics().loadSplashAd(this.getActivity(), config, new AdCallBack<CAdSplashData>() {
                @Override
                public void onAdLoad(CAdSplashData videoData) {
                    cacheCallBack.loaded(videoData);
                }

                @Override
                public void onAdFail(String failMessage) {
                    V2Log.log("adSdk **** 无缓存配置 请求第三方 :" + failMessage);
                    cacheCallBack.noCache();
                }
            });
        } else {
            ICAdData cAdVideoData = videoCacheMap.get(config.getAdType());
            if (cAdVideoData == null) {
                V2Log.log("adSdk **** cAdVideoData is null");
                cacheCallBack.noCache();
                return;
            }
                // Expired entries are removed and reported with a cache_load_time_over hit. Fresh
                // ones are removed too, so each cached ad is handed out at most once until a later
                // load refills the type.
                if (System.currentTimeMillis() - cAdVideoData.getCreateTime() > cacheConfig.timeout * 1000) {
                    V2Log.log("adSdk **** cAdVideoData is timeout");
                    videoCacheMap.remove(config.getAdType());
                    SdkHit.hit("cache_load_time_over", "0", 0L, "cache", 0, false, false, false, 0);
                    V2Log.log("adSdk **** 移除过期广告 :" + config.getAdType());
                    cacheCallBack.noCache();
                } else {
                    V2Log.log("adSdk **** 未过期");
                    videoCacheMap.remove(config.getAdType());
                    // The request's position and ad id are written into the memoized cache config,
                    // so later cache loads for this type request with these ids.
                    cacheConfig.posId = config.getPosId();
                    cacheConfig.adId = config.getAdid();
                    cacheConfigs.put(config.getAdType(), cacheConfig);
                    // The ad was loaded with page cache; here it takes the caller's page and is
                    // marked as coming from the cache.
                    cAdVideoData.getConfig().setAdPage(config.getAdPage());
                    cAdVideoData.setCache(true);
                    cacheCallBack.loaded(cAdVideoData);
                }
        }
    }

    /**
     * Only the first activity is kept, and later calls are ignored even after that activity is
     * collected; getActivity then falls back to the top activity.
     */
    public void setActivity(Activity activity) {
        if (this.activity == null) {
            this.activity = new WeakReference<>(activity);
        }
    }


    /**
     * Replaces the config and starts a full load round unless one is already running; per-type
     * configs already memoized in cacheConfigs are kept.
     */
    public void setCacheConfig(JsonObject cacheConfig) {
        this.splashAdCacheConfig = cacheConfig;
        this.initCache();
    }
}
