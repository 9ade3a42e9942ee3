package com.meltezo.adv2.model.cache.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.app.Application;

import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import delete.AdSession;
import server.AdBackend;

/** Waterfall against bidding when the bid does not pay more: the waterfall ad is served and the bid ad kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BiddingRulesTest {
    private final AdCacheManagerV2 cache = AdCacheManagerV2.getInstance();
    private final BiddingCacheService bidding = BiddingCacheService.getInstance();
    private JSONObject app;
    private Object appConfig;

    /** Caches the three waterfall ads (best 30) and one bid ad at the given price, then serves one ad. */
    private CAdVideoData serveWithBidAt(double bidPrice) throws Exception {
        AdBackend.start();
        app = AdBackend.server.settings.getJSONObject("apps").getJSONObject("10001");
        appConfig = app.get("config");
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("src/test/resources/adv2/reward-cache-config.json")), StandardCharsets.UTF_8));
        config.getJSONArray("gdtBidPos").getJSONObject(0).put("startEcpm", bidPrice);
        app.put("config", config);
        Robolectric.buildActivity(Activity.class).setup();
        for (String vendor : new String[]{"csj", "gdt", "ks"}) cache.removeCacheVideoByType(vendor);
        bidding.clearBiddMp();
        // A load round cut short when an earlier test ended (the main looper's queue does not
        // outlive a test) would never finish and block every refill.
        cache.isLoading = false;
        AdConfigData.getInstance().initConfig(true);
        AdBackend.await(() -> cache.getVideoCacheMapList().size() == 3 && bidding.getMaxEcpm() > 0);
        AtomicReference<CAdVideoData> served = new AtomicReference<>();
        bidding.getMaxEcpmVideo("page", new AdSession("test"), new AdCallBack<CAdVideoData>() {
            @Override
            public void onAdLoad(CAdVideoData ad) {
                served.set(ad);
            }

            @Override
            public void onAdFail(String msg) {
            }
        });
        return served.get();
    }

    @After
    public void tearDown() throws Exception {
        app.put("config", appConfig);
        // Loads still under way end first: the main looper's queue does not outlive the test.
        AdBackend.await(() -> !cache.isLoading);
    }

    @Test
    public void onATieTheWaterfallAdIsServedAndTheBidAdKept() throws Exception {
        CAdVideoData served = serveWithBidAt(30.0);
        assertEquals(1015, served.getAdType());
        assertEquals(30d, bidding.getMaxEcpm(), 0);
    }

    @Test
    public void aWaterfallAdThatWinsStaysAWaterfallAdWhenPutBack() throws Exception {
        CAdVideoData served = serveWithBidAt(10.0);
        assertEquals(1015, served.getAdType());
        assertEquals(10d, bidding.getMaxEcpm(), 0);
        assertNotEquals(1, served.getBidModel());
        bidding.readdToCacheListHead(served);
        assertEquals(30d, cache.getMaxEcpm(), 0);
        assertEquals(10d, bidding.getMaxEcpm(), 0);
    }

    @Test
    public void withBiddingOffAnEmptyCacheStillAnswers() throws Exception {
        AdBackend.start();
        app = AdBackend.server.settings.getJSONObject("apps").getJSONObject("10001");
        appConfig = app.get("config");
        app.put("config", new JSONObject().put("isBidCache", 0));
        // A load round cut short when an earlier test ended (the main looper's queue does not
        // outlive a test) would never finish and block every refill.
        cache.isLoading = false;
        AdConfigData.getInstance().initConfig(true);
        AdBackend.await(() -> AdConfigData.getInstance().getConfig().isBidCache == 0);
        for (String vendor : new String[]{"csj", "gdt", "ks"}) cache.removeCacheVideoByType(vendor);
        bidding.clearBiddMp();
        AtomicReference<String> failure = new AtomicReference<>();
        bidding.getMaxEcpmVideo("page", new AdSession("test"), new AdCallBack<CAdVideoData>() {
            @Override
            public void onAdLoad(CAdVideoData ad) {
            }

            @Override
            public void onAdFail(String msg) {
                failure.set(msg);
            }
        });
        assertEquals("adSdk bidding 未填充 bidding off", failure.get());
    }
}
