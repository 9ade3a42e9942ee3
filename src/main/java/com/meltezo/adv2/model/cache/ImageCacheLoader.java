/*
 * Loads one batch of image interaction ad types and reports them to a shared listener. start calls
 * load for each index. Configs come from IstImageAdCacheManager, and the ad size comes from Prefs.
 * Each success, failure or skip adds one to counts under this class's lock. When every type in the
 * batch has an outcome, the loader calls onLoadAllFinish once with the batch size.
 */
package com.meltezo.adv2.model.cache;

import content.Prefs;

import cookie.AdSdkManager;

import android.app.Activity;

import com.meltezo.adv2.model.task.AdConfig;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdEntity;

import core.ItemLoadListener;
import creator.V2Log;
import decode.ListUtils;

import java.util.List;

public class ImageCacheLoader {
    private List<String> types;
    private Activity activity;
    private ItemLoadListener call;
    /**
     * Written only under the ImageCacheLoader class lock, which FullScreenCacheLoader also takes.
     */
    private volatile int counts = 0;
    private int allCount;
    private long loadTime;

    public ImageCacheLoader(Activity activity, ItemLoadListener call, List<String> types) {
        this.activity = activity;
        this.call = call;
        this.types = types;
        allCount = types.size();
        V2Log.log("adSdk imageCacheLoader **** types:"+ types.toString());
    }

    /**
     * Callers hold the class lock. Each index counts once, so with two types the second outcome
     * calls onLoadAllFinish(2), and only then.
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
     * Unparseable or unconfigured types return before any request is made, but still count
     * through skip.
     */
    private void load(final int i) {
        final int posId;
        try {
            // A null or non-numeric type string is counted through skip without sending a request.
            if (types.get(i) == null) {
                skip();
                return;
            }
            posId = Integer.parseInt(types.get(i));
        }catch (Exception er){
            skip();
            return;
        }
        AdConfig.CacheConfig cacheConfig = IstImageAdCacheManager.getInstance().getCacheConfigByType(posId);
        if (cacheConfig == null) {
            skip();
            return;
        }
        // Without stored values the size is 303×163. It is written into the shared config object,
        // so later readers of that config see it too.
        int width = Prefs.getInt("image_width", 303);
        int height = Prefs.getInt("image_height", 163);
        cacheConfig.width = width;
        cacheConfig.height = height;
        AdEntity.AdExt adExt = new AdEntity.AdExt(cacheConfig.ecpm);

        BaseAdRequestConfig requestConfig =
                new BaseAdRequestConfig.Builder()
                        .setAdId(cacheConfig.adId)
                        .setAdType(Integer.parseInt(types.get(i)))
                        .setAdPage("cache")
                        .setAdWidth(cacheConfig.width)
                        .setAdHeight((int) cacheConfig.height)
                        .setPositionId(cacheConfig.posId)
                        .setAdExt(adExt)
                        .build();
        AdSdkManager.getAnalytics().loadInteraction(activity, requestConfig, new AdCallBack<CAdData>() {
            @Override
            public void onAdLoad(CAdData cAdData) {
                if (AdSdkManager.coldStartCacheLoad){
                    AdSdkManager.coldStartCacheLoad = false;
                }
                synchronized (ImageCacheLoader.class) {
                    if (call != null) {
                        // The ad reaches the listener before isFinish counts it.
                        call.onItemLoad(cAdData);
                    }
                    isFinish();
                    V2Log.log("adSdk imageCacheLoader **** success:" + cAdData.getAdType());
                }
            }

            @Override
            public void onAdFail(String error) {
                synchronized (ImageCacheLoader.class) {
                    V2Log.log("adSdk imageCacheLoader **** fail:" + error);
                    isFinish();
                }
            }
        });
    }

    /**
     * An empty batch returns without reporting, so a listener whose total includes this batch's
     * size would not count it.
     */
    public synchronized void start(long loadTime) {
        this.loadTime = loadTime;
        if (ListUtils.isEmpty(types)) {
            return;
        }
        for (int i=0;i < allCount;i++) {
            load(i);
        }
    }
}
