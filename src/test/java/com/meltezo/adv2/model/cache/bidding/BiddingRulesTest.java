/*
 * Tests how BiddingCacheService decides between a cached waterfall ad and a bid ad, and how it
 * answers callers when bidding is off or no bid slot can fill. serveWithBidAt loads the full cache
 * config with the first bid slot's price overridden, then asks for one ad. bidOnRequest installs a
 * minimal config that bids on request and waits until AdConfigData has parsed it. Every test sets
 * app and appConfig, through one of these helpers or directly, before tearDown reads them to
 * restore the config; a test that skipped this would fail in tearDown with a null app.
 */
package com.meltezo.adv2.model.cache.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.app.Application;

import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.adv2.model.video.CAdVideoGdtReward;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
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
        // Only the first gdtBidPos entry's startEcpm changes, so the three waterfall prices stay
        // as the file sets them (best 30).
        config.getJSONArray("gdtBidPos").getJSONObject(0).put("startEcpm", bidPrice);
        app.put("config", config);
        Robolectric.buildActivity(Activity.class).setup();
        for (String vendor : new String[]{"csj", "gdt", "ks"}) cache.removeCacheVideoByType(vendor);
        bidding.clearBiddMp();
        // A load round cut short when an earlier test ended (the main looper's queue does not
        // outlive a test) would never finish and block every refill.
        cache.isLoading = false;
        AdConfigData.getInstance().initConfig(true);
        // Polls until three waterfall types are cached and the bid cache has a positive price, so
        // the served ad reflects a full cache.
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

    /** Serves bidding on request with the given bid slots, and waits until the SDK has read them. */
    private void bidOnRequest(JSONArray bidPos) throws Exception {
        AdBackend.start();
        app = AdBackend.server.settings.getJSONObject("apps").getJSONObject("10001");
        appConfig = app.get("config");
        app.put("config", new JSONObject().put("reqFre", 0).put("bidLoadTypeList", new JSONArray().put(7)).put("gdtBidPos", bidPos));
        Robolectric.buildActivity(Activity.class).setup();
        cache.isLoading = false;
        AdConfigData.getInstance().initConfig(true);
        // The null check must come before size(); the slot count is compared with the JSON array
        // so a config with no slots is also waited for.
        AdBackend.await(() -> AdConfigData.getInstance().getConfig().bidLoadTypeList.size() == 1
                && null != AdConfigData.getInstance().getConfig().gdtBidPos
                && AdConfigData.getInstance().getConfig().gdtBidPos.size() == bidPos.length());
        // Clearing the bidding map after the wait, not before, leaves it empty when the test
        // begins.
        bidding.clearBiddMp();
    }

    /**
     * Each answer appends "load" or "fail", so a test checks the order and number of answers with
     * one toString comparison.
     */
    private static AdCallBack<CAdVideoData> record(List<String> answers) {
        return new AdCallBack<CAdVideoData>() {
            @Override
            public void onAdLoad(CAdVideoData ad) {
                answers.add("load");
            }

            @Override
            public void onAdFail(String msg) {
                answers.add("fail");
            }
        };
    }

    @After
    public void tearDown() throws Exception {
        app.put("config", appConfig);
        // Loads still under way end first: the main looper's queue does not outlive the test.
        AdBackend.await(() -> !cache.isLoading);
    }

    @Test
    public void onATieTheWaterfallAdIsServedAndTheBidAdKept() throws Exception {
        // The bid at 30 equals the waterfall's best 30; the waterfall type 1015 is served and the
        // bid cache still reports 30.
        CAdVideoData served = serveWithBidAt(30.0);
        assertEquals(1015, served.getAdType());
        assertEquals(30d, bidding.getMaxEcpm(), 0);
    }

    @Test
    public void aWaterfallAdThatWinsStaysAWaterfallAdWhenPutBack() throws Exception {
        CAdVideoData served = serveWithBidAt(10.0);
        assertEquals(1015, served.getAdType());
        assertEquals(10d, bidding.getMaxEcpm(), 0);
        // The served ad must not be in bid mode 1, so putting it back below treats it as a
        // waterfall ad.
        assertNotEquals(1, served.getBidModel());
        bidding.readdToCacheListHead(served);
        // After the re-add, the waterfall maximum is 30 again while the bid cache still holds its
        // 10 ad, so the ad went to the waterfall list only.
        assertEquals(30d, cache.getMaxEcpm(), 0);
        assertEquals(10d, bidding.getMaxEcpm(), 0);
    }

    @Test
    public void withBiddingOffAnEmptyCacheStillAnswers() throws Exception {
        AdBackend.start();
        app = AdBackend.server.settings.getJSONObject("apps").getJSONObject("10001");
        appConfig = app.get("config");
        // A config with only isBidCache 0 turns bid caching off.
        app.put("config", new JSONObject().put("isBidCache", 0));
        // A load round cut short when an earlier test ended (the main looper's queue does not
        // outlive a test) would never finish and block every refill.
        cache.isLoading = false;
        AdConfigData.getInstance().initConfig(true);
        AdBackend.await(() -> AdConfigData.getInstance().getConfig().isBidCache == 0);
        // Unlike the helpers, the caches are emptied after the config is applied, so nothing can
        // be served.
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
        // The callback runs before getMaxEcpmVideo returns, since the message is read on the next
        // line, and it carries this exact text.
        assertEquals("adSdk bidding 未填充 bidding off", failure.get());
        List<String> answers = new ArrayList<>();
        // The overload without a session must answer the same way, with one failure.
        bidding.toGetGdtCache(CacheEventType.requestBid, false, record(answers));
        assertEquals("[fail]", answers.toString());
    }

    @Test
    public void withoutBidSlotsACallerFailsOnceAndGetsNoInvalidCachedBid() throws Exception {
        bidOnRequest(new JSONArray());
        List<String> answers = new ArrayList<>();
        bidding.toGetGdtCache(CacheEventType.requestBid, false, new AdSession("test"), record(answers));
        // An ad built with null first and third arguments is placed straight into bidDataList; the
        // second caller must still fail rather than be handed this entry.
        bidding.bidDataList.add(new CAdVideoGdtReward(null, new BaseAdRequestConfig.Builder().setAdType(1008).setPositionId("gdt_reward_1").build(), null));
        bidding.toGetGdtCache(CacheEventType.requestBid, false, record(answers));
        assertEquals("[fail, fail]", answers.toString());
    }

    @Test
    public void aCallerIsFailedWhenTheBidSlotsItAsksFailOrAreNotAsked() throws Exception {
        // Only the first slot is asked (a caller waits for low-request slots alone), and it has no fill.
        bidOnRequest(new JSONArray()
                .put(new JSONObject().put("adType", 10085).put("posId", "").put("adId", 21).put("lowReq", 1))
                .put(new JSONObject().put("adType", 10085).put("posId", "gdt_bid_2").put("adId", 22).put("lowReq", 0)));
        List<String> answers = new ArrayList<>();
        // Answers from the slot request arrive later, so the test waits for two answers before
        // checking that both callers failed.
        bidding.toGetGdtCache(CacheEventType.requestBid, false, new AdSession("test"), record(answers));
        bidding.toGetGdtCache(CacheEventType.requestBid, false, record(answers));
        AdBackend.await(() -> answers.size() == 2);
        assertEquals("[fail, fail]", answers.toString());
    }
}
