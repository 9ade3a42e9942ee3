/*
 * Loads one splash ad for each ad type in its list through AdSdkManager's analytics, requesting
 * with page cache and the position and ad id from that type's cache config. Each loaded ad is
 * passed to the listener. A type counts as done when it loads, fails or has no cache config. When
 * the count reaches the list size, onLoadAllFinish receives that size, which the manager adds to
 * its round total.
 */
package com.meltezo.adv2.model.cache;

import decode.ListUtils;

import cookie.AdSdkManager;

import android.app.Activity;

import com.meltezo.adv2.model.task.AdConfig;
import com.meltezo.base.sdk.ad.api.CAdSplashData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import core.ItemLoadListener;
import creator.V2Log;

import java.util.List;

public class SplashCacheLoader {

    private Activity activity;
    /**
     * Types done so far; incremented only inside isFinish, and every caller runs it under the
     * class-wide lock that all loaders share.
     */
    private volatile int counts = 0;
    private int allCount;
    private ItemLoadListener call;
    private List<String> types;
    public SplashCacheLoader(Activity activity, ItemLoadListener call, List<String> types) {
        this.activity = activity;
        this.call = call;
        this.types =types;
        // List size at construction, used both as the loop bound in start and as the finish
        // target.
        allCount = types.size();
        V2Log.log("adSdk splashCacheLoader **** types:"+types);
    }

    private void isFinish() {
        counts++;
        if (counts >= allCount) {
            if (call != null) {
                V2Log.log("激励视频测试 返回:" + counts +"    allCount:"+allCount);
                if (counts >= allCount) {
                    call.onLoadAllFinish(allCount);
                }
            }
        }

    }

    private void load(int i) {

        AdConfig.CacheConfig cacheConfig = SplashAdCacheManager.getInstance()
                .getCacheConfigByType(Integer.parseInt(types.get(i)));
        // A type without a cache config cannot be requested, so it is counted as done at once to
        // keep the finish target reachable.
        if (cacheConfig == null) {
            synchronized (SplashCacheLoader.class) {
                isFinish();
            }
            return;
        }
        BaseAdRequestConfig config = new BaseAdRequestConfig.Builder()
                .setAdId(cacheConfig.adId)
                .setAdType(Integer.parseInt(types.get(i)))
                .setAdPage("cache")
                .setPositionId(cacheConfig.posId)
                .build();
        AdSdkManager
                .getAnalytics()
                .loadSplashAd(activity, config, new AdCallBack<CAdSplashData>() {
                    @Override
                    public void onAdLoad(final CAdSplashData cAdVideoData) {
                        // The first successful cache load clears
                        // AdSdkManager.coldStartSplashCacheLoad.
                        if(AdSdkManager.coldStartSplashCacheLoad){
                            AdSdkManager.coldStartSplashCacheLoad = false;
                        }
                        synchronized (SplashCacheLoader.class) {
                            if (call != null) {
                                call.onItemLoad(cAdVideoData);
                            }
                            isFinish();
                            V2Log.log("adSdk splashCacheLoader **** success:" + cAdVideoData.getAdType());
                        }
                    }

                    @Override
                    public void onAdFail(String failMessage) {
                        synchronized (SplashCacheLoader.class) {
                            V2Log.log("adSdk splashCacheLoader **** fail:" + failMessage);
                            isFinish();
                        }
                    }
                });
    }

    public void start(long loadTime) {
        // An empty list starts nothing and never calls onLoadAllFinish; the manager's total does
        // not need that call because this loader's size is zero.
        if (ListUtils.isEmpty(types)) {
            return;
        }
        for (int i = 0; i < allCount; i++) {
            load(i);
        }

    }
}
