/*
 * Loads the ad configuration from the backend through ApiSdkLoaderAd, falls back to copies kept in
 * Prefs, and applies the chosen AdConfig to analytics, third-party SDK initialisers and the ad
 * cache managers. initConfig drives the flow. On a non-reload start it first applies the stored
 * INIT_CONFIG copy, then requests a fresh config. resolveByResp turns the response into an
 * AdConfig, and setCache applies it. The instance is a process-wide singleton whose config field
 * is swapped whole on each apply, while resultHash lets a non-reload apply skip side effects when
 * the config has not changed.
 */
package com.meltezo.adv2.config;

import deploy.JsonUtils;

import decode.RsaUtils;

import decode.CryptoUtils;

import decode.StringUtils;

import date.SigmobInit;

import date.KuaishouInit;

import date.GdtActionInit;

import date.ConvertSdkInit;

import date.BaiduSdkInit;

import creator.ObjectCache;

import content.Prefs;

import cookie.AdSdkManager;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meltezo.adv2.loader.ResponseObserver;
import com.meltezo.adv2.loader.api.ApiSdkLoaderAd;
import com.meltezo.adv2.loader.convert.BaseResponse;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.FullScreenAdCacheManager;
import com.meltezo.adv2.model.cache.IstImageAdCacheManager;
import com.meltezo.adv2.model.cache.SplashAdCacheManager;
import com.meltezo.adv2.model.task.AdConfig;
import com.meltezo.base.sdk.ad.coef.CoefTool;



import create.ConfigRequestTracker;

import creator.V2Log;

import custom.InitEvents;

import date.NoahSdkInit;

import decode.DateUtil;



import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class AdConfigData {
    /**
     * Current configuration, volatile so that other threads see the latest instance assigned by
     * setCache. It starts as an empty AdConfig and is only ever replaced by a non-null one, so
     * getConfig does not return null.
     */
    private volatile AdConfig config;

    /**
     * Hash of the last fully applied config. A non-reload apply compares it with the incoming
     * resultHash to decide whether the side effects must run again.
     */
    private String resultHash;

    private AdConfigData() {
        config = new AdConfig();
    }


    public static AdConfigData getInstance() {
        return InstanceHolder.getInstance();
    }




    /**
     * Holder idiom: the JVM initialises this class once, on the first getInstance call, so
     * concurrent first callers share one instance.
     */
    public static final class InstanceHolder {
        private static final AdConfigData instance = new AdConfigData();

        public static AdConfigData getInstance() {
            return instance;
        }

        private InstanceHolder() {
        }
    }


    /**
     * Parses a JSON config string and hands it to the AdConfig overload. Empty input or a failed
     * parse leaves the current config and all side effects untouched.
     */
    private void setCache(String adConfigStr, boolean isReload) {
        if (TextUtils.isEmpty(adConfigStr)) {
            V2Log.warn("[setCache]adSdk **** AdConfigData adConfigStr is empty, return");
            return;
        }

        V2Log.debug("adSdk **** AdConfigData start load cache");


        AdConfig adConfig = JsonUtils.fromJson(adConfigStr, AdConfig.class);

        if (null == adConfig) {
            V2Log.warn("[setCache]adSdk **** AdConfigData adConfig 解析失败, return");
            // 解析失败，为空
            return;
        }

        setCache(adConfig, isReload);
    }


    /**
     * Stores the config, then pushes its values to analytics, SDK initialisers, Prefs and the
     * cache managers, unless this is a non-reload apply with an unchanged hash. Each optional SDK
     * starts only when its ids are non-empty.
     */
    private void setCache(AdConfig adConfig, boolean isReload) {
        adConfig.printFilterId();


        adConfig.dump();

        // The config is replaced before the hash check, so even an unchanged non-reload apply
        // swaps in the new instance; only the side effects below are skipped.
        this.config = adConfig;
        // Example: the cached apply at start sets resultHash to h1, and a network result that also
        // carries h1 returns at this point. With isReload true the check is skipped and everything
        // is applied again.
        if (isReload == false) {
            if (TextUtils.equals(resultHash, adConfig.resultHash)) {
                V2Log.debug("adSdk **** AdConfigData config not change, return，resultHash=" + resultHash);
                return;
            } else {
                V2Log.debug("adSdk **** AdConfigData changed，old=" + resultHash + ",new=" + adConfig.resultHash);
            }
        }
        resultHash = adConfig.resultHash;
        if (null != adConfig.userDiscountMap) {
            CoefTool.init(adConfig.gdtBidPos, adConfig.istBidPos, adConfig.userDiscountMap);
        }

        //上报策略控制
        ObjectCache.getInstance().putObject("REPORT_NUM", adConfig.reportNum);
        AdSdkManager.getAnalytics().setCanExposure(adConfig.canExposure);

        // Keeps istBidPos as JSON in Prefs under IST_IMG on every apply that gets past the hash
        // check.
        Prefs.edit().putString("IST_IMG", JsonUtils.toJson(adConfig.istBidPos)).apply();


        if (!TextUtils.isEmpty(adConfig.oppoAppId)) {
            AdSdkManager.getAnalytics().initOppo(adConfig.oppoAppId);
        }
        if (!TextUtils.isEmpty(adConfig.vivoMediaId)) {
            AdSdkManager.getAnalytics().initVivo(AdSdkManager.getAnalytics().getApplication(), adConfig.vivoMediaId);
        }
        if (!TextUtils.isEmpty(adConfig.bdAppid)) {
            BaiduSdkInit.init(AdSdkManager.getAnalytics().getApplication(), adConfig.bdAppid);
        }
        ConvertSdkInit.init(AdSdkManager.getAnalytics().getApplication(), adConfig.juliangAppid);


        //gdt上报配置
        V2Log.debug("adSdk check: " + adConfig.gdtDataNexusActionSetId + "-" + "***");

        if (!TextUtils.isEmpty(adConfig.gdtDataNexusActionSetId) && !TextUtils.isEmpty(adConfig.gdtDataNexusAppSecretKey)) {
            GdtActionInit.init(AdSdkManager.getAnalytics().getApplication(), adConfig.gdtDataNexusActionSetId, adConfig.gdtDataNexusAppSecretKey);
        }

        // 快手id
        KuaishouInit.init(AdSdkManager.getAnalytics().getApplication(), adConfig.ksOcpcSdkAppId, adConfig.ksOcpcSdkAppName);

        //SIMOB数据
        if (!TextUtils.isEmpty(adConfig.simobAppId) && !TextUtils.isEmpty(adConfig.simobKey)) {
            SigmobInit.init(AdSdkManager.getAnalytics().getApplication(), adConfig.simobAppId, adConfig.simobKey);
        }

        if (!TextUtils.isEmpty(adConfig.aliAppkey)) {
            NoahSdkInit.init(AdSdkManager.getAnalytics().getApplication(), adConfig.aliAppkey);
        }

        if (!TextUtils.isEmpty(adConfig.takuAppId) && !TextUtils.isEmpty(adConfig.takuAppKey)) {

            AdSdkManager.getAnalytics().initTaku(adConfig.takuAppId, adConfig.takuAppKey, adConfig.gdtBidPos);
        }
        if (!TextUtils.isEmpty(adConfig.tanxAppId) && !TextUtils.isEmpty(adConfig.tanxAppKey)) {
            AdSdkManager.getAnalytics().initTanx(adConfig.tanxAppId, adConfig.tanxAppKey);
        }
        // the backend's Pangle, GDT and Kuaishou app ids (a stored APPID_* override still wins)
        if (!TextUtils.isEmpty(adConfig.csjAppId)) {
            AdSdkManager.getAnalytics().setTtAppId(adConfig.csjAppId);
        }
        if (!TextUtils.isEmpty(adConfig.gdtAppId)) {
            AdSdkManager.getAnalytics().setGdtAppId(adConfig.gdtAppId);
        }
        if (!TextUtils.isEmpty(adConfig.ksAppId)) {
            AdSdkManager.getAnalytics().setKsAppId(adConfig.ksAppId);
        }


        // Most cache managers are configured only when their value is present and non-empty, so
        // otherwise they keep their previous settings. Only AdCacheManagerV2 is told whether this
        // is a reload.
        if (this.config.thirdAdCacheConfig != null && !this.config.thirdAdCacheConfig.isEmpty()) {
            AdCacheManagerV2.getInstance().setCacheConfig(this.config.thirdAdCacheConfig, isReload);
        }
        if (this.config.splashAdCacheConfig != null && !this.config.splashAdCacheConfig.isEmpty()) {
            SplashAdCacheManager.getInstance().setCacheConfig(this.config.splashAdCacheConfig);
        }
        if (this.config.allScreenAdCacheConfig != null && !this.config.allScreenAdCacheConfig.isEmpty()) {
            FullScreenAdCacheManager.getInstance().setCacheConfig(this.config.allScreenAdCacheConfig);
        }
//        自渲染的预加载
        if (this.config.staticSubAdCacheConfig != null) {
            // Unlike the three checks above, this config is checked only for null.
            IstImageAdCacheManager.getInstance().setCacheConfig(this.config.staticSubAdCacheConfig);
        }
        // 强制刷新时清空所有视频计划缓存
        if (adConfig.refreshConfig) {
            // VIDEO_PLAN_ALL_POS holds comma-separated position keys. For example, "3,7" clears
            // VIDEO_PLAN3 and VIDEO_PLAN7, and then the list itself is emptied.
            String allPlanPos = Prefs.getString("VIDEO_PLAN_ALL_POS", "");

            if (decode.StringUtils.isNotEmpty(allPlanPos)) {
                String[] allPlanPosArr = allPlanPos.split(",");
                if (allPlanPosArr.length > 0) {
                    for (String key : allPlanPosArr) {
                        Prefs.edit().putString("VIDEO_PLAN" + key, "").apply();
                    }

                    Prefs.edit().putString("VIDEO_PLAN_ALL_POS", "").apply();
                }
            }
        }
    }


    /**
     * 第二级的获取，再解密,这里封装了步骤
     * 第一步: decode AD_PARAMS 的字段
     * 参数 BaseResponse
     * 第二步： 再解密 里面的result
     * 返回 AdConfig 结构字符串
     */
    @Nullable
    private String getAdConfigStrByTwoLockStr() {
        String params = Prefs.getString("AD_PARAMS");
        V2Log.debug("adSdk **** AdConfigData get adParams: " + params);
        if (!TextUtils.isEmpty(params)) {
            // AD_PARAMS holds Base64 of a BaseResponse JSON. Only code 1 is accepted, and its
            // result is re-serialised and parsed as AdConfig. Bad Base64 or bad JSON lands in the
            // catch and yields null.
            Base64.Decoder decoder = Base64.getDecoder();

            try {
                String responseJson = new String(decoder.decode(params), StandardCharsets.UTF_8);
                BaseResponse response = JsonUtils.fromJson(responseJson, BaseResponse.class);
                if (null != response && response.code == 1) {
                    AdConfig config = JsonUtils.fromJson(JsonUtils.toJson(response.result), AdConfig.class);
                    if (null != config) {
                        // Returns the string form that setCache later parses with
                        // JsonUtils.fromJson, the same form INIT_CONFIG stores.
                        return config.toString();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Nullable
    private String getLocalAdConfig2Level() {
        // INIT_CONFIG, written after each resolved response, takes priority. AD_PARAMS is
        // consulted only when INIT_CONFIG is empty.
        String cache = Prefs.getString("INIT_CONFIG");

        V2Log.debug("adSdk **** AdConfigData local cache:" + cache);

        if (TextUtils.isEmpty(cache)) {
            //获取第二层的加密字段，解密
            cache = getAdConfigStrByTwoLockStr();
            V2Log.debug("adSdk **** AdConfigData local cache decode :" + cache);
        }

        return cache;
    }

    /**
     * Chooses the decoding by response code. Code 0 is RSA-decrypted with the default public key,
     * code 1 is a plain object re-serialised to JSON, and code 2 goes through CryptoUtils.decrypt.
     * Any other code, a null response, or an exception in case 0 or 1 yields null.
     */
    @Nullable
    private AdConfig resolveByResp(@Nullable BaseResponse baseResponse) {
        AdConfig config = null;
        if (null == baseResponse) {
            V2Log.debug("adSdk **** AdConfigData baseResponse null");
            return null;
        }
        V2Log.debug("adSdk **** AdConfigData baseResponse code:" + baseResponse.code + ", message:" + baseResponse.message + ",isSuccess:" + baseResponse.isSuccess());

        switch (baseResponse.code) {
            case 0:
                try {
                    String configJson = RsaUtils.decryptString(String.valueOf(baseResponse.result), RsaUtils.DEFAULT_PUBLIC_KEY);
                    config = JsonUtils.fromJson(configJson, AdConfig.class);
                    V2Log.debug("adSdk **** config:" + configJson);
                } catch (Exception e) {
                    V2Log.debug("adSdk **** AdConfigData failed error:" + e.getMessage());
                }
                break;
            case 1:
                try {
                    config = JsonUtils.fromJson(JsonUtils.toJson(baseResponse.result), AdConfig.class);
                    V2Log.debug("adSdk **** config:" + config);
                } catch (Exception e) {
                    V2Log.debug("adSdk **** AdConfigData failed error:" + e.getMessage());
                }
                break;

            case 2:
                String configData = null;
                try {
                    configData = decode.CryptoUtils.decrypt(String.valueOf(baseResponse.result));
                } catch (Exception e) {
                    V2Log.debug("adSdk **** AdConfigData failed error:" + e.getMessage());
                }
                config = JsonUtils.fromJson(configData, AdConfig.class);
                V2Log.debug("adSdk **** config:" + configData);
                break;
            default:
                V2Log.debug("adSdk **** AdConfigData failed error code:" + baseResponse.code);
                break;
        }

        return config;
    }


    public AdConfig getConfig() {
        return config;
    }

    /**
     * isReload true skips the early apply from INIT_CONFIG and forces every side effect of
     * setCache, even when the hash is unchanged.
     */
    public void initConfig(boolean isReload) {
        //刷新今日上报日期及个数
        if (!TextUtils.equals(DateUtil.getTodayDate(), Prefs.getString("LAST_OPEN_DAY", ""))) {
            // Day rollover: the first call on a new date records that date and resets
            // AD_REPORT_COUNT to 0.
            Prefs.edit().putString("LAST_OPEN_DAY", DateUtil.getTodayDate()).apply();
            Prefs.edit().putInt("AD_REPORT_COUNT", 0).apply();
        }

        // Start time for the cost values in the logs below.
        long timeStart = System.currentTimeMillis();
//        这里首先拿缓存吧
        if (isReload == false) {
            String cache = Prefs.getString("INIT_CONFIG");
            V2Log.debug("adSdk **** AdConfigData local cache:" + cache);
            if (!TextUtils.isEmpty(cache)) {
                AdConfig cachedConfig = JsonUtils.fromJson(cache, AdConfig.class);
                // A cached copy without a resultHash is ignored, because the early apply needs a
                // hash to compare against the network result.
                if (null != cachedConfig && !TextUtils.isEmpty(cachedConfig.resultHash)) {
                    V2Log.debug("使用上次接口的缓存，resultHash=" + cachedConfig.resultHash + ",cost: " + (System.currentTimeMillis() - timeStart) + "ms");
                    setCache(cachedConfig, false);
                    resultHash = cachedConfig.resultHash;
                } else {
                    V2Log.debug("不使用上次接口的缓存，无效" + " null=" + (cachedConfig == null ? "config" :
                            "resultHash"));
                }
            }
        }
        // The request runs whether or not the cached copy was applied; its callbacks decide the
        // final config.
        ApiSdkLoaderAd.getInstance().getConfig()
                .subscribe(new ResponseObserver<BaseResponse>(null) {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        ConfigRequestTracker.getInstance().onResponse();
                        AdConfig adConfig = resolveByResp(baseResponse);
                        V2Log.debug("adSdk adConfig: " + ((adConfig != null)?adConfig.gdtDataNexusActionSetId : "null") + "-" + ((adConfig != null)? "***" : "null") + "cost="+(System.currentTimeMillis()-timeStart)+"ms");
                        // When the response cannot be resolved, only INIT_CONFIG is tried, not
                        // AD_PARAMS. With no cache either, the current config stays in place.
                        if (null == adConfig) {
                            String localCache = "";
                            if (!TextUtils.isEmpty(Prefs.getString("INIT_CONFIG"))) {
                                localCache = Prefs.getString("INIT_CONFIG");
                            }
                            if (!TextUtils.isEmpty(localCache)) {
                                setCache(localCache, isReload);
                            }
                        } else {
                            //只缓存请求成功的
                            Prefs.edit().putString("INIT_CONFIG", adConfig.toString()).apply();
                            // The config is saved before it is applied, so the next start has it
                            // even if applying throws.
                            setCache(adConfig, isReload);
                        }
                        // Reported on every success callback, whichever config ended up applied or
                        // none.
                        InitEvents.report("initConfig");
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        ConfigRequestTracker.getInstance().onResponse();
                        // On failure both stored levels are tried: INIT_CONFIG first, then the
                        // decoded AD_PARAMS.
                        String localConfig = getLocalAdConfig2Level();
                        V2Log.debug("adSdk **** AdConfigData request failed  cache:" + localConfig);
                        if (!TextUtils.isEmpty(localConfig)) {
                            setCache(localConfig, isReload);
                        } else {
                            V2Log.error("adSdk **** AdConfigData error: adConfig all is null");
                        }
                    }
                });
    }

    public boolean notRecoverLossAd() {
        // True only when a config is present and its notRecoverLossAd flag is non-zero.
        return config != null && config.notRecoverLossAd != 0;
    }
}
