/*
 * Loads one reward video per type in a batch, passes each loaded ad to the listener and signals
 * completion once every type has answered. start issues all requests; each success, failure or
 * missing config calls isFinish under the CacheLoader class lock, which counts responses and calls
 * onLoadAllFinish when the count reaches the number of types. The counter belongs to each
 * instance, but the lock is shared by every loader, so all loaders' callbacks run one at a time.
 */
package com.meltezo.adv2.model.cache;

import decode.ListUtils;

import custom.AdHitReporter;

import android.app.Activity;

import com.meltezo.adv2.model.task.AdConfig;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdEntity;

import cookie.AdSdkManager;
import core.ItemLoadListener;
import creator.V2Log;

import java.util.List;

public class CacheLoader {

    private final List<String> types;
    private final Activity activity;
    private ItemLoadListener call;
    private final int allCount;
    /**
     * Counts answered types; increments happen only under the CacheLoader class lock.
     */
    private volatile int counts = 0;
    private long loadTime;

    public CacheLoader(Activity activity, ItemLoadListener call, List<String> adTypes) {
        this.activity = activity;
        this.call = call;
        this.types = adTypes;
        this.allCount = adTypes.size();
        V2Log.log("adSdk video cacheLoader **** types:" + adTypes);
    }

    /**
     * Callers must hold the class lock; completion fires when counts reaches allCount, e.g. the
     * third answer of a three-type batch, and only when a listener is set.
     */
    private void isFinish() {
        this.counts++;
        if (counts >= allCount && call != null) {
            V2Log.log("激励视频缓存拉取 返回次数:" + counts + "    allCount:" + allCount + " cost " + (System.currentTimeMillis() - loadTime));
            if (counts >= allCount) {
                call.onLoadAllFinish(allCount);
            }
        }
    }

    private void load(final int position) {
        // Each type must be a numeric string; parseInt throws otherwise, and that exception leaves
        // start, so the remaining types are not requested.
        final AdConfig.CacheConfig config = AdCacheManagerV2.getInstance().getCacheConfigByType(Integer.parseInt(types.get(position)));
        // A type without a cache config sends no request but is still counted, so the batch can
        // finish.
        if (config == null) {
            synchronized (CacheLoader.class) { isFinish(); }
            return;
        }
        // The request carries the configured eCPM and the slot settings from the cache config,
        // tagged with the "cache" page.
        AdEntity.AdExt adExt = new AdEntity.AdExt(config.ecpm);
        BaseAdRequestConfig adConfig = new BaseAdRequestConfig.Builder()
                .setAdId(config.adId)
                .setAdType(Integer.parseInt(types.get(position)))
                .setAdPage("cache")
                .setAdExt(adExt)
                .setPositionId(config.posId)
                .setQueueCacheTime(config.queueCacheTime)
                .build();

        AdSdkManager.getAnalytics().loadRewardVideo(activity, adConfig, new AdCallBack<CAdVideoData>() {
            @Override
            public void onAdLoad(CAdVideoData adData) {
                AdHitReporter.incrementReqOkCount();
                // The first successful cache load anywhere clears the global cold-start flag.
                if (AdSdkManager.coldStartCacheLoad) {AdSdkManager.coldStartCacheLoad = false;}
                synchronized (CacheLoader.class) {
                    if (call != null) { call.onItemLoad(adData); }
                    V2Log.log("adSdk video cacheLoader **** success:" + adData.getAdType());
                    isFinish();
                }
            }

            @Override
            public void onAdFail(String msg) {
                AdHitReporter.incrementReqCount();
                synchronized (CacheLoader.class) {
                    V2Log.log("adSdk video cacheLoader **** fail:" + msg);
                    isFinish();
                }
            }
        });
    }

    public synchronized void start(long loadTime) {
        this.loadTime = loadTime;
        // An empty batch returns without calling onLoadAllFinish, so the listener gets no
        // completion for it.
        if (ListUtils.isEmpty(types)){
            return;
        }
        //广告缓存的策略
        for (int i = 0; i < allCount; i++) {
            load(i);
        }
    }
}
