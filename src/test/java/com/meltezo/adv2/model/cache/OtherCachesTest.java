package com.meltezo.adv2.model.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.model.cache.bidding.insert.InsertBiddingService;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.api.CAdSplashData;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.api.ICAdData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdEntity;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import content.Prefs;
import core.ItemLoadListener;
import core.LoadCallback;
import creator.ApiUrls;
import decode.ThreadUtils;
import deploy.JsonUtils;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import server.AdBackend;

/** The interstitial-image, full-screen and splash caches, filled from a config that the backend stand-in serves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OtherCachesTest {
    private JSONObject app;
    private Object appConfig;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AdBackend.start();
        app = AdBackend.server.settings.getJSONObject("apps").getJSONObject("10001");
        appConfig = app.get("config");
        app.put("config", new JSONObject(new String(Files.readAllBytes(Paths.get("src/test/resources/adv2/other-caches-config.json")), StandardCharsets.UTF_8)));
        Robolectric.buildActivity(Activity.class).setup();
        AdConfigData.getInstance().initConfig(true);
    }

    @After
    public void tearDown() throws Exception {
        app.put("config", appConfig);
    }

    private static JsonObject json(String text) {
        return JsonUtils.getGson().fromJson(text, JsonObject.class);
    }

    /** Waits for a pool's tasks to end, without running what they posted to the main looper. */
    private static void drain(ThreadPoolExecutor pool) throws InterruptedException {
        while (pool.getCompletedTaskCount() < pool.getTaskCount()) Thread.sleep(10);
    }

    /** Runs a pool and the main looper until both are idle (once seen, as the pool's hits go on). */
    private static void settle(ThreadPoolExecutor pool) throws InterruptedException {
        boolean[] idle = {false};
        AdBackend.await(() -> idle[0] || (idle[0] = pool.getCompletedTaskCount() == pool.getTaskCount() && shadowOf(Looper.getMainLooper()).isIdle()));
    }

    /** Records a full-screen caller's answer: "<name> <type>" or "<name> fail". */
    private AdCallBack<CAdVideoData> caller(String name) {
        return new AdCallBack<CAdVideoData>() {
            @Override
            public void onAdLoad(CAdVideoData ad) {
                events.add(name + " " + ad.getAdType());
            }

            @Override
            public void onAdFail(String msg) {
                events.add(name + " fail");
            }
        };
    }

    /** Records a cache's answer: "loaded <type>", "noCache" or "noConfig". */
    private <T extends ICAdData> LoadCallback<T> record() {
        return new LoadCallback<T>() {
            @Override
            public void loaded(T ad) {
                events.add("loaded " + ad.getConfig().getAdType());
            }

            @Override
            public void noCache() {
                events.add("noCache");
            }

            @Override
            public void noConfig() {
                events.add("noConfig");
            }
        };
    }

    @Test
    public void interstitialCacheFillsAndTheBidThatPaysMoreIsServedFirst() throws Exception {
        IstImageAdCacheManager ist = IstImageAdCacheManager.getInstance();
        AdBackend.await(() -> ist.getCacheData().size() == 2);
        AdCallBack<CAdData> record = new AdCallBack<CAdData>() {
            @Override
            public void onAdLoad(CAdData ad) {
                events.add(ad.getConfig().getPosId());
            }

            @Override
            public void onAdFail(String msg) {
                events.add("fail");
            }
        };
        InsertBiddingService.getInstance().getMaxEcpmInsertOnlyUseCache(ist.getMaxEcpmDa(), "page", record);
        // The waterfall ad that lost went back to its cache, so it is served next.
        InsertBiddingService.getInstance().getMaxEcpmInsertOnlyUseCache(ist.getMaxEcpmDa(), "page", record);
        assertEquals("[gdt_insert_bid, gdt_insert_1]", events.toString());
        // A new config's round loads its own types only, not those of the last round again.
        settle(ThreadUtils.parallelExecutor);
        ist.setCacheConfig(json("{\"10811\": {\"adId\": 34, \"posId\": \"tt_insert_2\", \"timeout\": 600}}"));
        settle(ThreadUtils.parallelExecutor);
        IstImageAdCacheManager.videoCacheMap.clear();
        ist.setCacheConfig(json("{\"10812\": {\"adId\": 35, \"posId\": \"tt_insert_3\", \"timeout\": 600}}"));
        settle(ThreadUtils.parallelExecutor);
        assertTrue(IstImageAdCacheManager.videoCacheMap.containsKey(10812));
        assertFalse(IstImageAdCacheManager.videoCacheMap.containsKey(10811));
    }

    @Test
    public void fullScreenCacheFillsServesAndAWaitingCallerGetsTheRefillsFirstAd() throws Exception {
        FullScreenAdCacheManager full = FullScreenAdCacheManager.getInstance();
        // The cache is process-wide: this test's own config round fills it.
        full.getHmap().clear();
        AdBackend.await(() -> full.getHmap().containsKey(1083));
        // With every type fresh no load starts, and a waiting caller is told so.
        FullScreenAdCacheManager.startExpToLoad(CacheEventType.exposure, caller("fresh"));
        AdBackend.await(() -> !events.isEmpty());
        assertEquals("[fresh fail]", events.toString());
        events.clear();
        // A type it holds is served, once.
        BaseAdRequestConfig request = new BaseAdRequestConfig.Builder().setAdType(1083).setPositionId("tt_full_1").build();
        full.getAd(request, record());
        full.getAd(request, record());
        assertEquals("[loaded 1083, noCache]", events.toString());
        events.clear();
        // Taken: the next exposure reloads that type and hands its ad to the waiting caller, uncached.
        FullScreenAdCacheManager.startExpToLoad(CacheEventType.exposure, new AdCallBack<CAdVideoData>() {
            @Override
            public void onAdLoad(CAdVideoData ad) {
                events.add(ad.getAdType() + " cached:" + ad.isCache());
            }

            @Override
            public void onAdFail(String msg) {
                events.add("fail");
            }
        });
        AdBackend.await(() -> !events.isEmpty());
        assertEquals("[1083 cached:false]", events.toString());
        // A new config's round loads its own types only, not those of the last round again.
        ThreadPoolExecutor pool = AdCachePool.getInstance().fullCachePool;
        full.setCacheConfig(json("{\"10833\": {\"adId\": 44, \"posId\": \"tt_full_2\", \"type\": 2, \"timeout\": 600}}"));
        settle(pool);
        full.getHmap().clear();
        full.setCacheConfig(json("{\"10834\": {\"adId\": 45, \"posId\": \"tt_full_3\", \"type\": 2, \"timeout\": 600}}"));
        settle(pool);
        assertTrue(full.getHmap().containsKey(10834));
        assertFalse(full.getHmap().containsKey(10833));
    }

    @Test
    public void overlappingFullScreenRoundsEachAnswerTheirOwnCaller() throws Exception {
        FullScreenAdCacheManager full = FullScreenAdCacheManager.getInstance();
        ThreadPoolExecutor pool = AdCachePool.getInstance().fullCachePool;
        full.getHmap().clear();
        AdBackend.await(() -> full.getHmap().containsKey(1083));
        // One group: two slots that never fill, then one that does.
        full.setCacheConfig(json("{\"10831\": {\"adId\": 42, \"posId\": \"\", \"type\": 2, \"timeout\": 600},"
                + " \"10832\": {\"adId\": 43, \"posId\": \"\", \"type\": 2, \"timeout\": 600},"
                + " \"1083\": {\"adId\": 41, \"posId\": \"tt_full_1\", \"type\": 2, \"timeout\": 600}}"));
        settle(pool);
        full.getHmap().clear();
        // The second round starts before any answer of the first has arrived.
        FullScreenAdCacheManager.startExpToLoad(CacheEventType.exposure, caller("A"));
        drain(pool);
        FullScreenAdCacheManager.startExpToLoad(CacheEventType.exposure, caller("B"));
        drain(pool);
        settle(pool);
        assertEquals("[A 1083, B 1083]", events.toString());
    }

    @Test
    public void aLoaderFinishesItsBatchWhenATypeCannotBeAsked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> finished = new ArrayList<>();
        ItemLoadListener<Object> listener = new ItemLoadListener<Object>() {
            @Override
            public void onItemLoad(Object ad) {
            }

            @Override
            public void onLoadAllFinish(int count) {
                finished.add(count);
            }
        };
        // No cache config for 9999; "x" is no type.
        new FullScreenCacheLoader(activity, listener, Arrays.asList("9999", "x")).start(0);
        new ImageCacheLoader(activity, listener, Arrays.asList("9999", "x")).start(0);
        new SplashCacheLoader(activity, listener, Arrays.asList("9999")).start(0);
        assertEquals("[2, 2, 1]", finished.toString());
    }

    @Test
    public void aSplashPlanIsDeliveredOnceFromStorageOrTheNetwork() throws Exception {
        List<AdEntity> corrupt = new ArrayList<>(), stored = new ArrayList<>(), fresh = new ArrayList<>(), away = new ArrayList<>();
        Prefs.edit().putString("SPLASH_PLAN101", "not json").putString("SPLASH_PLAN999", "{\"adIdList\":[1]}").apply();
        // One request after the other, so the answers arrive in the order asked.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.single());
        try {
            // Unreadable stored text: the network plan is delivered, also when another position's call overlaps.
            SplashAdCacheManager.getInstance().getAdPlan(101, corrupt::add);
            // Position 999 is unknown to the backend: its stored plan alone is delivered.
            SplashAdCacheManager.getInstance().getAdPlan(999, stored::add);
            AdBackend.await(() -> !corrupt.isEmpty());
            assertEquals(Arrays.asList(1, 2, 3), corrupt.get(0).adIdList);
            // A later call's answer arrives after 999's.
            SplashAdCacheManager.getInstance().getAdPlan(998, fresh::add);
            AdBackend.await(() -> !fresh.isEmpty());
            assertEquals(1, stored.size());

            // With the backend away, a stored plan already delivered is not delivered again, and
            // unreadable stored text gives null.
            try (ServerSocket free = new ServerSocket(0)) {
                ApiUrls.server = "http://127.0.0.1:" + free.getLocalPort() + "/";
            }
            Prefs.edit().putString("SPLASH_PLAN101", "not json").apply();
            stored.clear();
            SplashAdCacheManager.getInstance().getAdPlan(999, stored::add);
            SplashAdCacheManager.getInstance().getAdPlan(101, away::add);
            AdBackend.await(() -> !away.isEmpty());
            assertNull(away.get(0));
            assertEquals(1, stored.size());
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
    }

    @Test
    public void splashCacheFillsAndServesEachAdOnce() throws Exception {
        BaseAdRequestConfig request = new BaseAdRequestConfig.Builder().setAdType(1006).setPositionId("gdt_splash_1").build();
        LoadCallback<CAdSplashData> record = record();
        AdBackend.await(() -> {
            if (!events.contains("loaded 1006")) SplashAdCacheManager.getInstance().getSplashAd(request, true, record);
            return events.contains("loaded 1006");
        });
        events.clear();
        SplashAdCacheManager.getInstance().getSplashAd(request, true, record);
        assertEquals("[noCache]", events.toString());
        // A new config's round loads its own types only, not those of the last round again.
        events.clear();
        BaseAdRequestConfig first = new BaseAdRequestConfig.Builder().setAdType(10061).setPositionId("gdt_splash_2").build();
        settle(ThreadUtils.parallelExecutor);
        SplashAdCacheManager.getInstance().setCacheConfig(json("{\"10061\": {\"adId\": 53, \"posId\": \"gdt_splash_2\", \"timeout\": 600}}"));
        settle(ThreadUtils.parallelExecutor);
        SplashAdCacheManager.getInstance().getSplashAd(first, true, record);
        SplashAdCacheManager.getInstance().setCacheConfig(json("{\"10062\": {\"adId\": 54, \"posId\": \"gdt_splash_3\", \"timeout\": 600}}"));
        settle(ThreadUtils.parallelExecutor);
        SplashAdCacheManager.getInstance().getSplashAd(first, true, record);
        SplashAdCacheManager.getInstance().getSplashAd(new BaseAdRequestConfig.Builder().setAdType(10062).setPositionId("gdt_splash_3").build(), true, record);
        assertEquals("[loaded 10061, noCache, loaded 10062]", events.toString());
    }
}
