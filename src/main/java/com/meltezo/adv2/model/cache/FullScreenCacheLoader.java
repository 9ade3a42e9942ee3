/*
 * Loads one batch of full-screen video types for FullScreenAdCacheManager and reports them to the
 * round's shared listener. start calls load for each index. load either skips the type or requests
 * an ad, and every success, failure or skip adds one to counts under the ImageCacheLoader class
 * lock. When counts reaches the batch size, the loader reports that size once through
 * onLoadAllFinish.
 */
package com.meltezo.adv2.model.cache;

import custom.AdHitReporter;

import cookie.AdSdkManager;

import android.app.Activity;

import com.meltezo.adv2.model.task.AdConfig;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdEntity;

import core.ItemLoadListener;
import creator.V2Log;
import decode.ListUtils;

import java.util.List;

public class FullScreenCacheLoader {

    private Activity activity;
    private List<String> types;
    /**
     * The manager's per-round listener, shared with the other batches of the round.
     */
    private ItemLoadListener call;
    /**
     * Written only under the ImageCacheLoader class lock, which this loader shares with the
     * image loader.
     */
    private volatile int counts = 0;
    private int allCount;
    private long loadTime;

    public FullScreenCacheLoader(Activity activity, ItemLoadListener call, List<String> types) {
        this.activity = activity;
        this.call = call;
        this.types = types;
        this.allCount = types.size();
    }

    /**
     * Callers hold the ImageCacheLoader class lock. Each index counts once, so the target is
     * reached exactly once: with three types the third outcome calls onLoadAllFinish(3).
     */
    private void isFinish() {
        counts += 1;
        if (counts >= allCount) {
            if (call != null) {
                V2Log.log("激励视频测试 返回:" + counts + "    allCount:" + allCount);
                if (counts >= allCount) {
                    call.onLoadAllFinish(allCount);
                }
            }
        }
    }

    /**
     * A type that sends no request still counts, so the batch can finish.
     */
    private void skip() {
        synchronized (ImageCacheLoader.class) {
            isFinish();
        }
    }

    /**
     * The type string doubles as the adType. A non-numeric string or a type with no config is
     * skipped without a request, but still counted.
     */
    private void load(final int i) {
        final int posId;
        try {
            if (types.get(i) == null) {
                skip();
                return;
            }
            posId = Integer.parseInt(types.get(i));
        } catch (Exception er) {
            skip();
            return;
        }
        AdConfig.CacheConfig cacheConfig = FullScreenAdCacheManager.getInstance().getCacheConfigByType(posId);
        if (cacheConfig == null) {
            skip();
            return;
        }
        // The request carries the config's ecpm as its ext.
        AdEntity.AdExt adExt = new AdEntity.AdExt(cacheConfig.ecpm);

        // adId and posId come from the shared config, which the manager's getAd overwrites with
        // the last caller's values.
        BaseAdRequestConfig requestConfig =
                new BaseAdRequestConfig.Builder()
                        .setAdId(cacheConfig.adId)
                        .setAdType(Integer.parseInt(types.get(i)))
                        .setAdPage("cache")
                        .setPositionId(cacheConfig.posId)
                        .setQueueCacheTime(cacheConfig.queueCacheTime)
                        .setAdExt(adExt)
                        .build();
        AdSdkManager.getAnalytics().loadFullScreenVideo(activity, requestConfig, new AdCallBack<CAdVideoData>() {
            @Override
            public void onAdLoad(CAdVideoData cAdData) {
                // Successes and failures increment different counters in AdHitReporter.
                AdHitReporter.incrementReqOkCount();
                if (AdSdkManager.coldStartCacheLoad){
                    AdSdkManager.coldStartCacheLoad = false;
                }
                synchronized (ImageCacheLoader.class) {
                    if (call != null) {
                        // The ad reaches the listener before isFinish runs, so it is already in
                        // the manager's map when the round's finish is logged.
                        call.onItemLoad(cAdData);
                    }
                    isFinish();
                    V2Log.log("adSdk fullcc loader **** success:" + cAdData.getAdType());
                }
            }

            @Override
            public void onAdFail(String error) {
                AdHitReporter.incrementReqCount();
                synchronized (ImageCacheLoader.class) {
                    V2Log.log("adSdk fullcc loader **** fail:" + error);
                    isFinish();
                }
            }
        });
    }

    /**
     * An empty batch returns without calling onLoadAllFinish; because its size is zero, the
     * round's total does not wait for it.
     */
    public synchronized void start(long loadTime) {
        this.loadTime = loadTime;
        if (ListUtils.isEmpty(types)) {
            return;
        }
        for (int i = 0; i < allCount; i++) {
            load(i);
        }
    }
}
