/*
 * Loads interstitial, splash and rewarded-video ads for the SDK's ad manager. Each public loader
 * wraps the caller's callback in one that stamps load time, assigns a fresh hid, reports hits, and
 * refills caches before or after passing the result on. Insert and video loads go through a
 * per-position exposure gate and then through bidding and cache services. Splash loads use a
 * cached ad plan if one exists, or fetch a plan first, and on failure walk a list of default ids.
 * The combined video-and-insert load runs both requests, waits up to four seconds, and delivers
 * only the higher-value ad.
 */
package com.meltezo.adv2.loader.api;

import custom.AdHitReporter;

import creator.ObjectCache;

import content.Prefs;

import cookie.AdSdkManager;

import android.app.Activity;
import android.text.TextUtils;

import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.hit.SdkHit;
import com.meltezo.adv2.loader.SplashAdLoadTask;
import com.meltezo.adv2.loader.SplashAdLoader;
import com.meltezo.adv2.loader.adplan.AdUserService;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.adv2.model.cache.IstImageAdCacheManager;
import com.meltezo.adv2.model.cache.SplashAdCacheManager;
import com.meltezo.adv2.model.cache.bidding.BiddingCacheService;
import com.meltezo.adv2.model.cache.bidding.baidu.BdIstReportService;
import com.meltezo.adv2.model.cache.bidding.baidu.BdRspService;
import com.meltezo.adv2.model.cache.bidding.insert.InsertBiddingService;
import com.meltezo.adv2.model.cache.bidding.sig.SegmbRspService;
import com.meltezo.base.sdk.ad.abs.AbsAdLoader;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.api.CAdSplashData;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.callback.DCall;
import com.meltezo.base.sdk.ad.callback.SplashAdListener;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdEntity;



import creator.AdEntityCache;


import creator.V2Log;

import datetime.VideoAdRecorder;

import decode.ThreadUtils;

import delete.AdSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds no per-instance state; the only shared mutable field is the static hid counter, so hids
 * stay distinct across all loader instances.
 */
public class SdkAdLoaderV2 extends AbsAdLoader {

    /**
     * Public entry uses the non-cache-only path; loadBothAds calls the private overload with true
     * instead.
     */
    @Override
    public void loadInsertAd(BaseAdRequestConfig baseAdRequestConfig, AdCallBack<CAdData> baseCallBack) {
        loadInsertAd(false, baseAdRequestConfig, baseCallBack);
    }

    /**
     * useCacheOnly only decides which InsertBiddingService method handles the request; every other
     * step is the same in both modes.
     */
    private void loadInsertAd(boolean useCacheOnly, BaseAdRequestConfig baseAdRequestConfig, final AdCallBack<CAdData> call) {
        V2Log.log("adSdk **** 开始插屏 adId:" + baseAdRequestConfig.getRequestPosid());
        // Both stored sizes are rewritten whenever either one differs from the stored value, so a
        // width-only change also rewrites the height. Unset prefs compare against 303 and 163, so
        // a first request of exactly 303x163 writes nothing.
        if (baseAdRequestConfig.getAdWidth() != Prefs.getInt("image_width", 303) || baseAdRequestConfig.getAdHight() != Prefs.getInt("image_height", 163)) {
            Prefs.edit().putInt("image_width", baseAdRequestConfig.getAdWidth()).apply();
            Prefs.edit().putInt("image_height", baseAdRequestConfig.getAdHight()).apply();
        }
        //广告加载开始时间
        long beginTime = System.currentTimeMillis();
        AdHitReporter.logCocosVideoRequest("插屏", baseAdRequestConfig.getRequestPosid());

        // Wraps the caller's callback so that every successful ad gets a hid, a load time and an
        // adPage before the caller sees it. The cold-start flag, the cache refill check and the
        // reports run only after the caller's onAdLoad has returned.
        AdCallBack<CAdData> adCallBack = new AdCallBack<CAdData>() {
            @Override
            public void onAdLoad(CAdData ad) {
                V2Log.log("adSdk 插屏 返回 :" + ad.getAdType());
                // The hid is built from the returned ad's own adid, not from the requested
                // position, and is stored on the request config first and then copied onto the ad
                // config.
                String dhid = getDHid(ad.getConfig().getAdid());
                baseAdRequestConfig.setHid(dhid);

                //设置请求广告成功时间
                ad.setLoadTime(System.currentTimeMillis());

                ad.getConfig().setHid(baseAdRequestConfig.getHid());
                ad.getConfig().setAdPage(baseAdRequestConfig.getAdPage());
                AdHitReporter.logImageLoadFinish(ad, ad.getAdType(), beginTime);
                call.onAdLoad(ad);
                // Cleared only on success, so a failed first load leaves the cold-start state set
                // for the next attempt.
                AdSdkManager.coldStartInsertLoad = false;
                //检查是否开启自动缓存
                IstImageAdCacheManager.getInstance().checkCacheNeedLoad();

                // Passes an exposure event with a null payload so the bidding cache can react to
                // the ad just handed out.
                InsertBiddingService.getInstance().insertBidCache(CacheEventType.exposure, null);
                //上报百度广告分层成功
                BdIstReportService.istBdRpt(ad);
            }

            @Override
            public void onAdFail(String s) {
                // Elapsed time is measured from beginTime, so it covers the gate check and the
                // bidding wait. The message is forwarded unchanged.
                AdHitReporter.logVideoLoadFailed(baseAdRequestConfig, s, baseAdRequestConfig.getAdType(), System.currentTimeMillis() - beginTime, "插屏");
                V2Log.log("adSdk 插屏 空返回 " + s);

                //失败处理为一层失败直接回调给客户端
                call.onAdFail(s);
            }
        };
        // A position that fails the exposure/reload check fails at once through adCallBack, not
        // call, so the failure report is still sent.
        if (AdUserService.getIsExposureAndCheckReloadable(baseAdRequestConfig.getRequestPosid())) {
            // The current highest-ecpm cached interstitial is handed to the bidding service. That
            // service finishes the load by calling adCallBack.
            CAdData maxEcpmData = IstImageAdCacheManager.getInstance().getMaxEcpmDa();
            if (useCacheOnly) {
                InsertBiddingService.getInstance().getMaxEcpmInsertOnlyUseCache(maxEcpmData, baseAdRequestConfig.getAdPage(), adCallBack);
            } else {
                InsertBiddingService.getInstance().getMaxEcpmInsert(maxEcpmData, baseAdRequestConfig.getAdPage(), adCallBack);
            }
        } else {
            adCallBack.onAdFail("请稍后再试");
        }
    }

    //生成自定义hid
    public static String createHid(Integer adId) {
        return getDHid(adId);
    }

    /**
     * Returns the raw map built by getReverseData, with keys "allLst" and "maxLst".
     */
    public static HashMap reverseData(List<Integer> bidEcpmAdId) {
        return getReverseData(bidEcpmAdId);
    }

    /**
     * Public entry to the default-id fallback. The list passed in is consumed in place.
     */
    public static void loadDefaultSplash(Activity activity, List<Integer> idList, AdEntity adEntity, BaseAdRequestConfig adRequest, AdCallBack<CAdSplashData> callBack) {
        tryLoadDefaultSplash(activity, idList, adEntity, adRequest, callBack);
    }

    /**
     * Starts at 1 and is read through addAndGet, so the first hid ends in 2. Being atomic, two
     * hids made in the same millisecond still differ.
     */
    private final static AtomicInteger hidCounter = new AtomicInteger(1);

    /**
     * Concatenates user id, ad id, current millis and counter with no separator. For example, user
     * 42, adId 7, millis 1000 and counter 2 give "42710002". Any exception while reading the user
     * id yields "0", so callers always get a non-null string.
     */
    private static String getDHid(Integer adId) {
        try {
            return AdSdkManager.getAnalytics().getUserProperty().getUserid() + "" + adId + System.currentTimeMillis() + hidCounter.addAndGet(1);
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Builds two lists from the server order. For example, [7, 3, 5] gives allLst [5, 7, 3] and
     * maxLst [7], and a single-element [7] gives [7] and [7]. A null or empty input gives two
     * empty lists, and both keys are always present.
     */
    private static HashMap<String, List<Integer>> getReverseData(List<Integer> list) {
        HashMap<String, List<Integer>> hashMap = new HashMap<>();
        //广告请求序列：最后一个值在前，其余按原顺序在后
        List<Integer> allLst = new ArrayList<>();
        //列表的第一个值
        List<Integer> maxLst = new ArrayList<>();
        if (list != null && list.size() > 0) {
            //服务器广告请求序列 列表的最后一个值
            List<Integer> last = new ArrayList<>();
            last.add(list.get(list.size() - 1));
            //服务器广告请求序列 非最后一个值
            List<Integer> rest = new ArrayList<>();
            maxLst.add(list.get(0));
            rest.addAll(list);
            // list.size()-1 is an int, so this removes by index (the last element) and not by
            // value, even though the list holds Integers.
            rest.remove(list.size()-1);
            allLst.addAll(last);
            allLst.addAll(rest);
        }
        hashMap.put("allLst", allLst);
        hashMap.put("maxLst", maxLst);
        return hashMap;
    }

    /**
     * Returns the larger of the bidding cache's maximum and the layered cache's maximum. For
     * example, bidding 12.5 and layered 20.0 return 20.0.
     */
    @Override
    public Double getMaxECpm() {
        double bidding = BiddingCacheService.getInstance().getMaxEcpm();
        V2Log.log("adSdk bidding max ecpm " + bidding);
        Double fencengMaxEcpm = AdCacheManagerV2.getInstance().getMaxEcpm();
        V2Log.log("adSdk 分层 max ecpm " + fencengMaxEcpm);
        Double maxEcpm = Math.max(bidding, fencengMaxEcpm);
        V2Log.log("adSdk biddingMaxEcpm=" + bidding + " fencengMaxEcpm=" + fencengMaxEcpm + " maxEcpm=" + maxEcpm);
        return maxEcpm;
    }

    @Override
    public void loadSplash(Activity activity, BaseAdRequestConfig baseAdRequestConfig, final AdCallBack<CAdSplashData> baseCallBack) {
        V2Log.log("adSdk **** 开始拉取开屏广告 adId:" + baseAdRequestConfig.getRequestPosid());

        long beginTime = System.currentTimeMillis();

        // Stores the start time under "splashLoadStartTime" in the shared object cache so that
        // code outside this method can read when the splash load began.
        ObjectCache.getInstance().putObject("splashLoadStartTime", beginTime);

        AdHitReporter.logCocosVideoRequest("闪屏", baseAdRequestConfig.getRequestPosid());
        // The success wrapper sends the finish hit first, with elapsed ms, the start time, the
        // cold-start flag and whether the ad came from cache. Only then does it clear the flag, so
        // the hit carries the value from before this load.
        AdCallBack<CAdSplashData> adCallBack = new AdCallBack<CAdSplashData>() {

            @Override
            public void onAdLoad(CAdSplashData ad) {
                ad.setLoadTime(System.currentTimeMillis());
                HitProperty.hit("AdData").put("ad_action", "splash_load_finish").put("product", AdSdkManager.getAnalytics().getUserProperty().getProduct())
                        .put("minus", System.currentTimeMillis() - beginTime)
                        .put("element_page", String.valueOf(beginTime))
                        .put("element_name", String.valueOf(AdSdkManager.coldStartSplashLoad))
                        .put("element_uri", ad.isCache())
                        .send();
                AdSdkManager.coldStartSplashLoad = false;
                V2Log.log("adSdk ****  time---:" + (System.currentTimeMillis() - beginTime));
                baseCallBack.onAdLoad(ad);
                //闪屏加载成功后  检查是否需要去创建splash缓存
                SplashAdCacheManager.getInstance().checkCacheNeedLoad();
            }

            @Override
            public void onAdFail(String s) {
                // The full message always goes into element_page. ad_page gets it only when a
                // config exists and isUploadErrorLog is on; otherwise ad_page stays empty.
                String errorMess = "";
                if (!TextUtils.isEmpty(s) && AdConfigData.getInstance().getConfig() != null && AdConfigData.getInstance().getConfig().isUploadErrorLog)
                    errorMess = s;
                HitProperty.hit("AdData").put("ad_action", "splash_load_error").put("element_page", s)
                        .put("minus", System.currentTimeMillis() - beginTime)
                        .put("ad_page", errorMess)
                        .put("pos_id", baseAdRequestConfig.getRequestPosid()).send();
                baseCallBack.onAdFail(s);
            }
        };

        // Plans are cached by the request posid as a string. Without a cached plan,
        // requestSplashAd fetches one first.
        AdEntity adEntity = AdEntityCache.getInstance().getEntity(String.valueOf(baseAdRequestConfig.getRequestPosid()));
        if (adEntity != null) {
            List<Integer> idList = adEntity.adIdList;
            // A cached plan with no ids fails at once and does not refetch the plan.
            if (idList == null || idList.isEmpty()) {
                V2Log.log("adSdk **** onAdFail ad list empty");
                adCallBack.onAdFail("ad list empty");
                return;
            }
            //取id
            AdEntity.AdInfo inf = AdEntityCache.getInstance().nextAdInfo(adEntity, String.valueOf(baseAdRequestConfig.getRequestPosid()));
            if (inf != null) {
                V2Log.log("adSdk **** 请求sdk adId：" + inf.id);
                // On success, the reqSuccess hit is filled from the request config, not from the
                // returned ad, with cache flag false.
                AdCallBack<CAdSplashData> primaryCallBack = new AdCallBack<CAdSplashData>() {
                    @Override
                    public void onAdLoad(CAdSplashData ad) {
                        SdkHit.hit("reqSuccess", baseAdRequestConfig.getPosId(), baseAdRequestConfig.getAdid(), baseAdRequestConfig.getAdPage(), baseAdRequestConfig.getHitAdPostion(),
                                false, baseAdRequestConfig.isDefaultAd(), baseAdRequestConfig.isGoldPosition(), baseAdRequestConfig.getAdType());
                        adCallBack.onAdLoad(ad);
                    }

                    @Override
                    public void onAdFail(String s) {
                        V2Log.log("adSdk **** 广告加载失败：" + s);
                        // The default list for inf.currentId comes from the gold map for gold
                        // positions and from the normal map otherwise. It is copied because
                        // tryLoadDefaultSplash removes ids from the list it is given, which would
                        // otherwise empty the cached plan's own list.
                        List<Integer> adIds = new ArrayList<>((baseAdRequestConfig.isGoldPosition() ? adEntity.defaultAdGold : adEntity.defaultAd).get(String.valueOf(inf.currentId)));
                        SdkAdLoaderV2.loadDefaultSplash(activity, adIds, adEntity, baseAdRequestConfig, adCallBack);
                    }
                };
                // The request config is rebuilt from the chosen ad info on top of the caller's
                // config. The wrapped adCallBack still receives the final result through
                // primaryCallBack.
                AdSdkManager.getAnalytics().loadSplash(false, activity, BaseAdRequestConfig.buildConfig(inf, baseAdRequestConfig), primaryCallBack);
            } else {
                requestSplashAd(activity, baseAdRequestConfig, adCallBack);
            }
        } else {
            requestSplashAd(activity, baseAdRequestConfig, adCallBack);
        }
    }

    @Override
    public void loadVideo(BaseAdRequestConfig config, AdCallBack<CAdVideoData> adCallBack) {
        int requestId = config.getRequestPosid();

        V2Log.log("adSdk **** 开始拉取视频广告 adId:" + requestId + "@" + config.getAdid() + "@" + config.getAdType());
        AdHitReporter.logCocosVideoRequest("激励视频", requestId);

        // 创建 session
        AdSession adSession = new AdSession("cocosLoadVideo");
        // Step marks use numeric codes to locate each stage in the session: 1000 for the request,
        // 2000 and 1001 for the gate result, and 3000 and 3010 for load and fail.
        adSession.addStep("loadVideo(" + requestId + "@" + config.getAdid() + "@" + config.getAdType() + ")").mark(1000, "cocos_video_request").commit();

        long started = System.currentTimeMillis();

        // Reuses a session already attached to the ad when there is one; otherwise it attaches the
        // local one, so later steps on the ad land in a single session.
        AdCallBack<CAdVideoData> wrappedCallBack = new AdCallBack<CAdVideoData>() {
            @Override
            public void onAdLoad(CAdVideoData ad) {

                AdSession session = ad.getAdSession();
                if (session == null) {
                    session = adSession;
                    ad.setAdSession(session);
                }
                session.addStep("onAdLoad").mark(3000, "onAdLoad").commit();

                String dhid = getDHid(ad.getConfig().getAdid());
                config.setHid(dhid);

                //设置请求广告成功时间
                ad.setLoadTime(System.currentTimeMillis());
                ad.getConfig().setHid(config.getHid());
                ad.getConfig().setAdPage(config.getAdPage());
                V2Log.log("adSdk adPage " + config.getAdPage());
                AdSdkManager.coldStartVideoLoad = false;
                VideoAdRecorder.record(ad);

                //ecpm小于1时按1处理
                if (ad.getConfig().getCoefEcpm() < 1) {
                    V2Log.log("adSdk 广告位ecpm小于1" + ad.getConfig().getCoefEcpm() + " 替换成1");
                    ad.getConfig().setEcpm(1);
                }

                // The caller gets the ad before the finish hit and the Baidu and lost-bid reports,
                // so those reports run after the caller's own handling.
                adCallBack.onAdLoad(ad);

                AdHitReporter.logVideoLoadFinish(ad.getConfig(), ad.getAdType(), System.currentTimeMillis() - started);
                //上报百度广告成功
                BdRspService.reportToVideoBd(ad);
                //上报参与竞价但是不成功的广告
                SegmbRspService.segLose(ad);
            }

            @Override
            public void onAdFail(String s) {
                // Uses the local session even when the bidding service had its own session,
                // because no ad object exists on failure.
                adSession.addStep("onAdFail").mark(3010, "onAdFail(" + s + ")").commit();
                AdHitReporter.logVideoLoadFailed(config, s, config.getAdType(), System.currentTimeMillis() - started, "激励视频");
                adCallBack.onAdFail(s);
            }
        };
        // A blocked position still fails through wrappedCallBack, so the session step and the
        // failure report are recorded.
        if (AdUserService.getIsExposureAndCheckReloadable(requestId)) {
            adSession.addStep("isCanExp(true)").mark(2000, "isCanExp=true").commit();
            // The bidding service receives the session so it can add its own steps, and it
            // completes through wrappedCallBack.
            BiddingCacheService.getInstance().getMaxEcpmVideo(config.getAdPage(), adSession, wrappedCallBack);
        } else {
            adSession.addStep("isCanExp(false)").mark(1001, "isCanExp=false").commit();
            wrappedCallBack.onAdFail("请稍后再试");
        }
    }

    @Override
    public void loadVideoWithInsertAd(BaseAdRequestConfig insertConfig, AdCallBack<CAdData> insertCallBack, BaseAdRequestConfig videoConfig, AdCallBack<CAdVideoData> videoCallBack) {
        int percent = AdConfigData.getInstance().getConfig().percentVideoWithInsert;
        // percentVideoWithInsert is the chance, in percent, of requesting both ad types; otherwise
        // only the video is loaded and insertCallBack is never called.
        boolean loadBoth = shouldTriggerEvent(percent);
        V2Log.log("loadBoth=" + loadBoth + ", percentVideoWithInsert=" + percent);
        if (loadBoth) {
            loadBothAds(insertConfig, insertCallBack, videoConfig, videoCallBack);
        } else {
            loadVideo(videoConfig, videoCallBack);
        }
    }

    // 控制上下界
    private static final int MIN_PERCENTAGE = 0;
    private static final int MAX_PERCENTAGE = 100;

    /**
     * Values at or below 0 never trigger and values at or above 100 always do. In between, a
     * uniform draw in [0, 100) is compared with the percent, so 30 triggers about 30% of the time.
     */
    private static boolean shouldTriggerEvent(double percentVideoWithInsert) {
        if (percentVideoWithInsert <= MIN_PERCENTAGE) {
            return false;
        }

        if (percentVideoWithInsert >= MAX_PERCENTAGE) {
            return true;
        }

        // 随机数检查
        return ThreadLocalRandom.current().nextDouble(MIN_PERCENTAGE, MAX_PERCENTAGE) < percentVideoWithInsert;
    }

    /**
     * Each side counts the latch down once, through its compareAndSet flag, whether it loads or
     * fails. This keeps a repeated callback from releasing the wait early or counting one side
     * twice. Results pass between threads through the atomic references.
     */
    private void loadBothAds(BaseAdRequestConfig insertConfig, AdCallBack<CAdData> insertCallBack,
                             BaseAdRequestConfig videoConfig, AdCallBack<CAdVideoData> videoCallBack) {
        // 使用 CountDownLatch 等待两个请求都完成
        CountDownLatch latch = new CountDownLatch(2);
        AtomicReference<CAdData> insertAdResult = new AtomicReference<>();
        // 给 latch 加一个 flag 避免多次调用
        AtomicBoolean hasCallInsert = new AtomicBoolean(false);
        AtomicReference<CAdVideoData> videoAdResult = new AtomicReference<>();
        AtomicBoolean hasCallVideo = new AtomicBoolean(false);

        // 记录开始时间
        long startTime = System.currentTimeMillis();
        // The session opened here is used for the pair-level steps (codes 900 and up) and becomes
        // the video ad's session when the ad has none.
        AdSession session = new AdSession("cocosLoadVideo");
        session.addStep("loadVideo(" + videoConfig.getRequestPosid() + "@" + videoConfig.getAdid() + "@" + videoConfig.getAdType() + ")").mark(900, "cocos_video_request_loadBothAds").commit();
        // 同时加载两个广告类型
        loadVideo(videoConfig, new AdCallBack<CAdVideoData>() {
            @Override
            public void onAdLoad(CAdVideoData ad) {
                AdSession videoSession = ad.getAdSession();
                if (videoSession == null) {
                    videoSession = session;
                    ad.setAdSession(videoSession);
                }
                // Only the first video callback stores its ad and counts down. Later callbacks
                // only log and mark 975.
                if (hasCallVideo.compareAndSet(false, true)) {
                    videoSession.addStep("onAdLoad").mark(970, "onAdLoad").commit();
                    videoAdResult.set(ad);
                    latch.countDown();
                } else {
                    V2Log.log("视频 onAdLoad 重复调用");
                    videoSession.addStep("onAdLoad2").mark(975, "onAdLoad重复调用").commit();
                }
            }

            @Override
            public void onAdFail(String s) {
                // On failure videoAdResult stays null, which later selects the insert-only or
                // failure branch.
                if (hasCallVideo.compareAndSet(false, true)) {
                    session.addStep("onAdFail").mark(971, s).commit();
                    latch.countDown(); // 失败也要计数
                } else {
                    V2Log.log("视频 onAdFail 重复调用");
                    session.addStep("onAdFail2").mark(976, "onAdFail重复调用:" + s).commit();
                }
            }
        });
        // The interstitial is taken from cache only, so it is not fetched again while the video
        // request runs.
        loadInsertAd(true, insertConfig, new AdCallBack<CAdData>() {
            @Override
            public void onAdLoad(CAdData ad) {
                if (hasCallInsert.compareAndSet(false, true)) {
                    session.addStep("onAdLoadInsert").mark(950, "onAdLoad").commit();
                    insertAdResult.set(ad);
                    latch.countDown();
                } else {
                    V2Log.log("插屏 onAdLoad 重复调用");
                    session.addStep("onAdLoadInsert2").mark(955, "onAdLoad重复调用").commit();
                }
            }

            @Override
            public void onAdFail(String s) {
                if (hasCallInsert.compareAndSet(false, true)) {
                    session.addStep("onAdFailInsert").mark(951, s).commit();
                    latch.countDown(); // 失败也要计数
                } else {
                    V2Log.log("插屏 onAdFail 重复调用");
                    session.addStep("onAdFailInsert2").mark(956, s).commit();
                }
            }
        });

        // 在后台线程中等待并处理结果
        ThreadUtils.executeSerial(() -> {
            // The wait runs on the serial background executor so the caller's thread is not
            // blocked. It stops after 4 seconds even if a side has not answered, and whatever
            // results exist at that point are used.
            try {
                // 等待两个请求完成，最多等待 4 秒
                boolean completed = latch.await(4, TimeUnit.SECONDS);
                long elapsedTime = System.currentTimeMillis() - startTime;

                V2Log.log("等待广告加载完成，耗时: " + elapsedTime + "ms, completed: " + completed);
                session.addStep("waitAdLoadComplete").mark(901, "waited " + elapsedTime + "ms, completed: " + completed).commit();
                // The decision and all callbacks to the caller run on the main thread.
                ThreadUtils.runOnMainThread(() -> {
                    // 获取结果
                    CAdData ad = insertAdResult.get();
                    CAdVideoData video = videoAdResult.get();

                    if (ad != null && video != null) {
                        V2Log.log("[both]InsertAd: " + ad);
                        V2Log.log("[both]VideoAd: " + video);
                        // The interstitial wins only if its coefficient ecpm is at least
                        // insertMinEcpm and at least the video's; ties go to the interstitial.
                        // With minimum 50, insert 60 and video 55, the interstitial wins. With
                        // insert 40 and video 30, the interstitial is below the minimum, so the
                        // video wins.
                        int streamInsertEcpm = AdConfigData.getInstance().getConfig().insertMinEcpm;
                        double adEcpm = ad.getConfig().getCoefEcpm();
                        double videoEcpm = video.getConfig().getCoefEcpm();
                        if (adEcpm >= streamInsertEcpm && adEcpm >= videoEcpm) {
                            // 插屏 ecpm 不低于 insertMinEcpm 且不低于视频 ecpm 时选择插屏
                            V2Log.log("[win]InsertAd: " + ad);
                            session.addStep("onAdLoad").mark(910, "InsertWin, insert:" + adEcpm + ", video:" + videoEcpm + ", insertMinEcpm:" + streamInsertEcpm).commit();
                            // The losing ad is put back at the head of its own cache list, so the
                            // next request can use it.
                            insertCallBack.onAdLoad(ad);
                            // 将视频广告重新加入缓存列表头部
                            BiddingCacheService.getInstance().readdToCacheListHead(video);
                        } else {
                            V2Log.log("[win]VideoAd: " + video);
                            session.addStep("onAdLoad").mark(911, "VideoWin, insert:" + adEcpm + ", video:" + videoEcpm + ", insertMinEcpm:" + streamInsertEcpm).commit();
                            videoCallBack.onAdLoad(video);
                            // 将插屏广告重新加入缓存列表头部
                            InsertBiddingService.getInstance().readdToCacheListHead(ad);
                        }
                    } else if (video != null) {
                        // 只有视频
                        V2Log.log("[only]VideoAd: " + video);
                        // With a single result, no ecpm or minimum check is made; it is delivered
                        // as is.
                        session.addStep("onAdLoad").mark(915, "only VideoAd, ecpm:" + video.getConfig().getCoefEcpm()).commit();
                        videoCallBack.onAdLoad(video);
                    } else if (ad != null) {
                        V2Log.log("[only]InsertAd: " + ad);
                        session.addStep("onAdLoad").mark(916, "only InsertAd, ecpm:" + ad.getConfig().getCoefEcpm()).commit();
                        insertCallBack.onAdLoad(ad);
                    } else {
                        // When neither ad arrived in time, the failure goes only to videoCallBack,
                        // and insertCallBack is not called.
                        session.addStep("fail").mark(902, "waited " + elapsedTime + "ms, completed: " + completed).commit();
                        V2Log.log("加载超时或失败");
                        videoCallBack.onAdFail("load video and insert ad timeout or fail");
                    }
                });
            } catch (InterruptedException e) {
                // An interrupted wait reports failure directly from the background thread, not
                // through the main thread.
                e.printStackTrace();
                V2Log.log("加载异常:" + e);
                session.addStep("error").mark(903, e.toString()).commit();
                videoCallBack.onAdFail("load video and insert ad timeout or fail");
            }
        });
    }

    /**
     * Fetches the splash plan, caches it by the plan's own posId, picks the next entry for the
     * requested posid, and loads it with its default ids queued behind it. Any missing plan, id
     * list or entry ext ends in onAdFail with a short reason.
     */
    private static void requestSplashAd(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdSplashData> callBack) {
        V2Log.log("adSdk **** 开始请求开屏广告策略");

        //请求配置广告信息
        SplashAdCacheManager.getInstance().getAdPlan(config.getRequestPosid(), new DCall<AdEntity>() {
            @Override
            public void back(AdEntity adEntity) {
                if (adEntity == null) {
                    if (AdConfigData.getInstance().getConfig() != null && AdConfigData.getInstance().getConfig().isUploadErrorLog) {
                    }
                    callBack.onAdFail("开屏广告策略接口请求失败");
                } else {
                    List<Integer> idList = adEntity.adIdList;
                    if (idList != null && !idList.isEmpty()) {
                        // The plan is cached before the next entry is picked, so the next
                        // loadSplash for this position can take the cached path.
                        AdEntityCache.getInstance().put(String.valueOf(adEntity.posId), adEntity);
                        //取id
                        AdEntity.AdInfo inf = AdEntityCache.getInstance().nextAdInfo(adEntity, String.valueOf(config.getRequestPosid()));
                        // Besides a non-null entry, this path needs ext, unlike the cached path in
                        // loadSplash.
                        if (inf != null && inf.ext != null) {
                            // Copied from the gold or normal default map for the entry's
                            // currentId, so the changes below leave the plan's map untouched.
                            List<Integer> adIds = new ArrayList<>((config.isGoldPosition() ? adEntity.defaultAdGold : adEntity.defaultAd).get(String.valueOf(inf.currentId)));
                            V2Log.log("adSdk **** 请求sdk adId：" + inf.id);
                            V2Log.log("adSdk **** 开屏ab：" + adEntity.strategyId);

                            // The activity is passed to the splash cache manager before loading,
                            // so any cache load it starts can use the same activity.
                            SplashAdCacheManager.getInstance().setActivity(activity);
                            final AdCallBack<CAdSplashData> primaryCallBack = new AdCallBack<CAdSplashData>() {
                                @Override
                                public void onAdLoad(CAdSplashData ad) {
                                    V2Log.log("adSdk **** 广告加载成功：" + ad.getAdType());
                                    SdkHit.hit("reqSuccess", ad.getConfig().getPosId(), ad.getConfig().getAdid(), ad.getConfig().getAdPage(), ad.getConfig().getHitAdPostion(),
                                            false, ad.getConfig().isDefaultAd(), ad.getConfig().isGoldPosition(), ad.getConfig().getAdType());
                                    callBack.onAdLoad(ad);
                                }

                                @Override
                                public void onAdFail(String s) {
                                    // By now adIds begins with currentId, followed by the default
                                    // ids. For example, [7, 3, 5] gives allLst [5, 7, 3] for the
                                    // load task.
                                    HashMap<String, List<Integer>> hashMap = reverseData(adIds);
                                    V2Log.log("adSdk **** " + " goldAdIds list reverse：" + hashMap.toString());
                                    SplashAdLoadTask task = new SplashAdLoadTask(activity, config, adEntity, callBack, hashMap);
                                    task.start();

                                }
                            };

                            // Inserting here, after primaryCallBack was created, is still seen by
                            // it, because the failure handler reads this same list only when it
                            // runs.
                            adIds.add(0, inf.currentId);
                            V2Log.log("adSdk **** use cache goldAdIds list ：" + adIds.toString());

                            // The loader gets the full list with currentId first. The final
                            // argument is true on this path.
                            SplashAdLoader loader = new SplashAdLoader(activity, primaryCallBack, adEntity, adIds, config, true);
                            loader.load();
                        } else {
                            if (AdConfigData.getInstance().getConfig() != null && AdConfigData.getInstance().getConfig().isUploadErrorLog) {
                            }
                            V2Log.log("adSdk **** 开屏广告策略获取失败 ad info empty");
                            callBack.onAdFail("ad info empty");
                        }
                    } else {
                        if (AdConfigData.getInstance().getConfig() != null && AdConfigData.getInstance().getConfig().isUploadErrorLog) {
                        }
                        V2Log.log("adSdk **** 开屏广告策略获取失败 adIdList = null");
                        callBack.onAdFail("ad list empty");
                    }
                }
            }
        });
    }

    /**
     * Consumes idList from the front, one id per attempt, and recurses on failure until an attempt
     * succeeds or the list is empty. For example, [0, 0, 9, 4] skips both zeros, tries 9, and on
     * failure tries 4.
     */
    private static void tryLoadDefaultSplash(Activity activity, List<Integer> idList, AdEntity adEntity, BaseAdRequestConfig config, AdCallBack<CAdSplashData> callBack) {
        V2Log.log("adSdk **** 开始加载打底广告");
        if (idList.isEmpty()) {
            V2Log.log("adSdk **** 打底广告加载失败 ids isEmpty");
            //失败走统一失败回调
            if (callBack != null)
                callBack.onAdFail("ids isEmpty");
            return;
        } else {
            int id = 0;
            // Zero ids are skipped. If only zeros remain, id stays 0 and is still looked up.
            while (id == 0 && !idList.isEmpty()) {
                id = idList.remove(0);
            }
            V2Log.log("adSdk **** 打底广告 id:" + id);
            // An id with no matching entry in the plan ends the whole fallback with "load fail"
            // and does not try the remaining ids.
            AdEntity.AdInfo inf = AdEntityCache.getInstance().findAdInfo(adEntity, id);
            if (inf == null) {
                V2Log.log("adSdk **** 打底广告策略为空 inf == null");
                callBack.onAdFail("load fail");
                return;
            }
            BaseAdRequestConfig req = BaseAdRequestConfig.buildConfig(inf, config);
            // Marks the request as a default load, so its reqSuccess hit reports it as one.
            req.setDefaultAd(true);
            AdSdkManager.getAnalytics().loadSplash(false, activity, req, new AdCallBack<CAdSplashData>() {
                @Override
                public void onAdLoad(CAdSplashData ad) {
                    V2Log.log("adSdk **** 广告加载成功 ：" + ad.getAdType());
                    SdkHit.hit("reqSuccess", ad.getConfig().getPosId(), ad.getConfig().getAdid(),
                            ad.getConfig().getAdPage(), ad.getConfig().getHitAdPostion(),
                            false, ad.getConfig().isDefaultAd(), ad.getConfig().isGoldPosition(),
                            ad.getConfig().getAdType());
                    // Auto-play ads are shown at once in the configured parent view, using the
                    // listener stored under "splashCall" after the view is cleared. In that branch
                    // callBack.onAdLoad is not called.
                    if (ad.getConfig().isAutoPlay()) {
                        ad.getConfig().getParentView().removeAllViews();
                        ad.setSplashAdListener((SplashAdListener) ObjectCache.getInstance().getObject("splashCall"));
                        ad.renderSplash(activity, ad.getConfig().getParentView());
                    } else {
                        if (callBack != null)
                            callBack.onAdLoad(ad);
                    }
                }

                @Override
                public void onAdFail(String s) {
                    V2Log.log("adSdk **** 打底广告 加载失败" + s);
                    // When no ids remain, the last ad's error message is what the caller receives.
                    if (idList.isEmpty()) {
                        callBack.onAdFail(s);
                    } else {
                        tryLoadDefaultSplash(activity, idList, adEntity, config, callBack);
                    }
                }
            });
        }
    }
}
