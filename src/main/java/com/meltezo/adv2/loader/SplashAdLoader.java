/*
 * Tries a list of ad ids one at a time and reports either the first success or one failure after
 * the last id to a callback. loadPos selects the current id, and each failure advances it through
 * next() until the list is exhausted. With isUseCache, each id is looked up through
 * SplashAdCacheManager, and a missing cached ad moves on to the next id. Otherwise each id is
 * requested through the AdSdkManager analytics instance, and an ad id parsed from each failure
 * message is forwarded to failCall. release() detaches the callback and clears the ids, so replies
 * that arrive afterwards neither report nor continue.
 */
package com.meltezo.adv2.loader;

import deploy.JsonUtils;

import creator.AdEntityCache;

import cookie.AdSdkManager;

import android.app.Activity;

import com.meltezo.adv2.model.cache.SplashAdCacheManager;
import com.meltezo.base.sdk.ad.api.CAdSplashData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.callback.DCall;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdEntity;


import core.LoadCallback;

import creator.V2Log;

import decode.ListUtils;


import java.util.List;

public class SplashAdLoader {

    private Activity activity;
    /**
     * Index into ids of the id being tried; starts at 0.
     */
    private int loadPos;
    private AdCallBack call;
    private List<Integer> ids;
    private AdEntity adEntity;
    private int allCount;
    private DCall<Integer> failCall;
    private BaseAdRequestConfig baseAdRequestConfig;
    private boolean isUseCache;

    public SplashAdLoader(Activity activity, AdCallBack call, AdEntity adEntity, List<Integer> ids, BaseAdRequestConfig baseAdRequestConfig, boolean isUseCache) {
        this.activity = activity;
        this.call = call;
        this.ids = ids;
        // Taken once here, so release() clearing ids does not change it.
        allCount = ids.size();
        this.adEntity = adEntity;
        this.baseAdRequestConfig = baseAdRequestConfig;
        this.isUseCache = isUseCache;
    }

    private void next() {
        // Example with 2 ids: the first failure moves loadPos to 1 and loads that id; the second
        // moves it to 2, which reports one failure listing the ids as JSON before release() clears
        // them.
        loadPos++;
        if (loadPos >= allCount) {
            if (call != null) {
                call.onAdFail("fail:" + JsonUtils.getGson().toJson(ids));
                release();
            }
        } else {
            load();
        }
    }

    public void load() {
        // An empty list reports failure at once; the task counts this like any exhausted loader.
        if (ListUtils.isEmpty(ids)) {
            if (call != null) {
                call.onAdFail("ids is null");
                release();
            }
            return;
        }
        final AdEntity.AdInfo inf = AdEntityCache.getInstance().findAdInfo(adEntity, ids.get(loadPos));
        if (inf == null) {
            V2Log.log("adSdk **** 打底广告策略为空 inf == null");
            call.onAdFail("load fail");
            return;
        }
        // Per-ad config built from this id's info and the shared base config, then flagged as a
        // default ad.
        BaseAdRequestConfig adRequestConfig = BaseAdRequestConfig.buildConfig(inf, baseAdRequestConfig);
        adRequestConfig.setDefaultAd(true);
        if (isUseCache) {
            SplashAdCacheManager.getInstance().getSplashAd(adRequestConfig, true, new LoadCallback<CAdSplashData>() {
                @Override
                public void loaded(CAdSplashData cAdSplashData) {
                    if (call != null) {
                        V2Log.log("adSdk **** splash load suc" + (cAdSplashData.isCache() ? " cache " : " ") + inf.type);
                        call.onAdLoad(cAdSplashData);
                        release();
                    }
                }

                public void loadMore(int i) {

                }

                @Override
                public void noCache() {
                    // After release() ids is null, so a late reply stops here instead of moving to
                    // the next id.
                    if (ids == null || ids.size() == 0) return;
                    next();
                }

                @Override
                public void noConfig() {

                }
            });
        } else {

            AdSdkManager.getAnalytics().loadSplashAd(activity, adRequestConfig, new AdCallBack<CAdSplashData>() {
                @Override
                public void onAdLoad(CAdSplashData cAdSplashData) {
                    if (call != null) {
                        V2Log.log("adSdk **** splash load suc " + inf.type);
                        call.onAdLoad(cAdSplashData);
                        release();
                    }
                }

                @Override
                public void onAdFail(String str) {
                    // A message such as load@123 splits into two parts and passes 123 to failCall;
                    // messages that do not split into exactly two parts pass nothing.
                    if (failCall != null && str != null) {
                        if (str.split("@").length == 2) {
                            int adId = Integer.parseInt(str.split("@")[1]);
                            failCall.back(adId);
                        }
                    }
                    if (ids == null || ids.size() == 0) return;
                    V2Log.log("adSdk **** load fail " + inf.type + ":" + str);
                    next();
                }
            });
        }
    }

    /**
     * Nulling call makes any pending success or failure reply ignored, and nulling ids keeps
     * fallback replies from reaching next().
     */
    public void release() {
        call = null;
        activity = null;
        if (ids != null) {
            ids.clear();
            ids = null;
        }
    }

    /**
     * Must be set before load() for failed ids to be forwarded.
     */
    public void setFailCall(DCall<Integer> failCall) {
        this.failCall = failCall;
    }
}
