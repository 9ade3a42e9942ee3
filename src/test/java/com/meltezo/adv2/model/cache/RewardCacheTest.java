/*
 * Robolectric tests of the reward video caches. Each test first swaps app 10001's config in the
 * AdBackend settings for a JSON file, empties the process-wide waterfall caches and bidding map,
 * and reinitialises AdConfigData. It then waits until three waterfall ad types and one priced bid
 * ad are cached. The tests take ads through AdCacheManagerV2, BiddingCacheService,
 * MixRewardAdCacheManager or CacheLoader, and check which ad type is served, what is dropped or
 * refilled, and which notices the server records. tearDown puts the saved config back and waits
 * for loading to stop, so the next test's setUp starts with no round in flight.
 */
package com.meltezo.adv2.model.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.model.cache.bidding.BiddingCacheService;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import core.ItemLoadListener;
import delete.AdSession;
import server.AdBackend;

/** The reward video caches, filled from a config that the backend stand-in serves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardCacheTest {
    /**
     * A singleton, so its cached ads and loading flag carry over from one test to the next unless
     * setUp clears them.
     */
    private final AdCacheManagerV2 cache = AdCacheManagerV2.getInstance();
    private JSONObject app;
    /**
     * The app's config as it was before setUp replaced it; tearDown writes it back so settings do
     * not leak into other test classes.
     */
    private Object appConfig;

    @Before
    public void setUp() throws Exception {
        AdBackend.start();
        app = AdBackend.server.settings.getJSONObject("apps").getJSONObject("10001");
        appConfig = app.get("config");
        // The path is relative, so the tests must run with the module root as the working
        // directory.
        app.put("config", new JSONObject(new String(Files.readAllBytes(Paths.get("src/test/resources/adv2/reward-cache-config.json")), StandardCharsets.UTF_8)));
        Robolectric.buildActivity(Activity.class).setup();
        // The caches are process-wide: each test starts from empty ones.
        for (String vendor : new String[]{"csj", "gdt", "ks"}) cache.removeCacheVideoByType(vendor);
        BiddingCacheService.getInstance().clearBiddMp();
        // A load round cut short when an earlier test ended (the main looper's queue does not
        // outlive a test) would never finish and block every refill.
        cache.isLoading = false;
        // Passing true triggers a fresh config fetch, which fills the caches asynchronously; the
        // await below polls until the map holds exactly three ad types and the bid cache has a
        // price above zero.
        AdConfigData.getInstance().initConfig(true);
        AdBackend.await(() -> cache.getVideoCacheMapList().size() == 3 && BiddingCacheService.getInstance().getMaxEcpm() > 0);
    }

    @After
    public void tearDown() throws Exception {
        // Restoring before the await keeps the original config even if the await fails.
        app.put("config", appConfig);
        // Loads still under way end first: the main looper's queue does not outlive the test.
        AdBackend.await(() -> !cache.isLoading);
    }

    @Test
    public void fillsOneLayerPerPriceAndServesTheBestLiveAd() throws Exception {
        // The price layers are Float keys, so 30f, 25f and 20f must match exactly; extra layers
        // would not fail this check.
        assertTrue(AdConfigData.getInstance().getConfig().adCfEcpmVoMap.keySet().containsAll(Arrays.asList(30f, 25f, 20f)));
        assertEquals(30d, cache.getMaxEcpm(), 0);
        // The bid slot's ad was fetched with the config.
        assertEquals(50d, BiddingCacheService.getInstance().getMaxEcpm(), 0);
        // The 1015 ad's queue time cut to 1 s: once it has passed, that ad is dropped and the next best served.
        CAdVideoData queued = cache.getVideoCacheMapList().get(1015).get(0);
        // Shortening only this ad's queue time to 1 makes it the one that expires, while the other
        // cached types stay live.
        queued.getConfig().setQueueCacheTime(1);
        AdBackend.await(queued::isQueueCacheTimeout);
        // The highest entry, 1015 at 30, is now timed out, so getMaxEcpmDa drops it and returns
        // the next best live ad, type 1008.
        CAdVideoData best = cache.getMaxEcpmDa(new AdSession("test"));
        assertEquals(1008, best.getAdType());
        assertFalse(cache.getVideoCacheMapList().containsKey(1015));
    }

    @Test
    public void anExposureRefillsWhatWasTaken() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Taking the best ad removes its type from the map, so 1015 is absent until a refill adds
        // it back.
        CAdVideoData taken = cache.getMaxEcpmDa(new AdSession("test"));
        assertEquals(1015, taken.getAdType());
        assertFalse(cache.getVideoCacheMapList().containsKey(1015));
        taken.showAd(activity);
        // Robolectric's main looper is paused, so its clock is advanced two seconds to run work
        // that showAd posted with a delay; only then can the refill of 1015 arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AdBackend.await(() -> cache.getVideoCacheMapList().containsKey(1015));
    }

    @Test
    public void aBidThatPaysMoreWinsWithItsNoticeAndTheWaterfallAdGoesBack() throws Exception {
        AtomicReference<CAdVideoData> served = new AtomicReference<>();
        // The result is read right after this call returns, so the callback must run before
        // getMaxEcpmVideo returns.
        BiddingCacheService.getInstance().getMaxEcpmVideo("page", new AdSession("test"), new AdCallBack<CAdVideoData>() {
            @Override
            public void onAdLoad(CAdVideoData ad) {
                served.set(ad);
            }

            @Override
            public void onAdFail(String msg) {
            }
        });
        // The bid ad at 50 beats the best waterfall price of 30, so the bid type 10085 is served,
        // and the waterfall maximum is still 30 because that ad is kept.
        assertEquals(10085, served.get().getAdType());
        assertEquals(30d, cache.getMaxEcpm(), 0);
        AdBackend.await(() -> AdBackend.server.notices.contains("win 5000.0"));
    }

    @Test
    public void aVendorsAdsOrAnInvalidAdCanBeCleared() {
        // Clearing vendor "ks" removes type 1018 alone, which leaves two of the three types.
        MixRewardAdCacheManager.tryClearCacheByAdType("ks");
        assertFalse(cache.getVideoCacheMapList().containsKey(1018));
        assertEquals(2, cache.getVideoCacheMapList().size());
        CAdVideoData invalid = cache.getVideoCacheMapList().get(1008).get(0);
        // Only this one ad object is removed; the check is on the flat list of all cached ads, not
        // on the per-type map.
        cache.removeInvalidData(invalid);
        assertFalse(cache.getAllCacheAdList().contains(invalid));
    }

    @Test
    public void aBatchFinishesWhenOneOfItsTypesHasNoConfig() {
        List<Integer> finished = new ArrayList<>();
        // Type "9999" has no entry in the config, yet the loader must still report the batch
        // finished, exactly once and with a count of 1, before start returns.
        new CacheLoader(Robolectric.buildActivity(Activity.class).setup().get(), new ItemLoadListener<CAdVideoData>() {
            @Override
            public void onItemLoad(CAdVideoData ad) {
            }

            @Override
            public void onLoadAllFinish(int count) {
                finished.add(count);
            }
        }, Arrays.asList("9999")).start(0);
        assertEquals(Arrays.asList(1), finished);
    }

    @Test
    public void aBidThatDoesNotOutbidTheCachedOneOfItsSlotGetsAPriceLossNotice() throws Exception {
        // An exposure with a null callback still makes the bid path run and post its notice; the
        // expected price 5000.0 matches the win notice that the other test sends for the 50 bid.
        BiddingCacheService.getInstance().toGetGdtCache(CacheEventType.exposure, false, null);
        // Seat 1 (GDT), loss reason 1 (price), at the price of the ad it lost to.
        AdBackend.await(() -> AdBackend.server.notices.contains("loss 5000.0 1"));
    }
}
