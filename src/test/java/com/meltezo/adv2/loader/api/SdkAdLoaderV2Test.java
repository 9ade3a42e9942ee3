/*
 * Exercises SdkAdLoaderV2's public loads for splash, reward video, interstitial and the
 * video-or-interstitial pair. Before each test the backend is started and a plain activity is set
 * up. Each load reports through an Answer, which keeps the ad or a fail text in an atomic
 * reference that the tests poll with AdBackend.await. Tests that need the remote config call
 * loadConfigOnly, which counts config responses before reloading. loadConfig also waits until the
 * cache manager holds ads. The last test calls the static reverseData ordering helper directly.
 */
package com.meltezo.adv2.loader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;

import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.api.CAdSplashData;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import android.view.View;

import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.loader.AdVersionService;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.adv2.model.cache.bidding.insert.InsertBiddingService;
import com.meltezo.base.sdk.ad.callback.AdEventListener;

import cookie.AdSdkManager;
import currency.LockRewardVideoTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.AdBackend;

/** The SDK's loader from its public calls, over the backend and ad-network stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkAdLoaderV2Test {
    private final SdkAdLoaderV2 loader = new SdkAdLoaderV2();
    private Activity activity;

    @Before
    public void start() throws Exception {
        AdBackend.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Only the page name and the requested position are set; everything else keeps the builder's
     * defaults.
     */
    private static BaseAdRequestConfig position(int posId) {
        return new BaseAdRequestConfig.Builder().setAdPage("test").setRequestPosid(posId).build();
    }

    /** Records the one answer of a load: the ad, or "fail <message>". */
    static class Answer<T> implements AdCallBack<T> {
        /**
         * Null until the load answers; every await below polls for a non-null value.
         */
        final AtomicReference<Object> value = new AtomicReference<>();

        @Override
        public void onAdLoad(T ad) {
            value.set(ad);
        }

        @Override
        public void onAdFail(String s) {
            // The prefix lets a failure be told apart from an ad kept in the same reference, and
            // the exposure test compares this whole text.
            value.set("fail " + s);
        }
    }

    @Test
    public void splashFallsBackToTheNextIdWhenTheFirstFails() throws Exception {
        Answer<CAdSplashData> answer = new Answer<>();
        long started = SystemClock.uptimeMillis();
        loader.loadSplash(activity, position(102), answer);
        AdBackend.await(() -> answer.value.get() != null);
        CAdSplashData ad = (CAdSplashData) answer.value.get();
        // The answering ad is the fallback id, a type 1001 slot named tt_splash_2, reached after
        // the first id failed.
        assertEquals(1001, ad.getConfig().getAdType());
        assertEquals("tt_splash_2", ad.getConfig().getPosId());
        // the failed GDT id is heard of at once: the looper's clock has not run the better rank's second wait
        assertTrue(SystemClock.uptimeMillis() - started < 1000);
    }

    @Test
    public void aPositionTheUserMayNotSeeGetsTheFailure() throws Exception {
        // With exposure forbidden, both loads answer before they return, which is why the checks
        // follow with no await.
        AdSdkManager.getAnalytics().setCanExposure(false);
        Answer<CAdVideoData> video = new Answer<>();
        loader.loadVideo(position(202), video);
        assertEquals("fail 请稍后再试", video.value.get());
        Answer<CAdData> insert = new Answer<>();
        loader.loadInsertAd(position(202), insert);
        assertEquals("fail 请稍后再试", insert.value.get());
    }

    /** The config is loaded and the reward cache has filled from the project's settings. */
    private void loadConfig() throws Exception {
        loadConfigOnly();
        awaitRewardCache();
    }

    /**
     * Polls until the cache manager holds at least one ad of any kind.
     */
    private static void awaitRewardCache() throws Exception {
        AdBackend.await(() -> !AdCacheManagerV2.getInstance().getAllCacheAdList().isEmpty());
    }

    private static void loadConfigOnly() throws Exception {
        // Counted before the reload so the wait ends only on a response this reload caused.
        // Exposure is allowed afterwards because another test in the process sets it to false.
        int responses = create.ConfigRequestTracker.getInstance().responses;
        AdVersionService.reloadVersion(true);
        AdBackend.await(() -> create.ConfigRequestTracker.getInstance().responses > responses);
        AdSdkManager.getAnalytics().setCanExposure(true);
    }

    @Test
    public void rewardVideoLoadsShowsAndPaysItsRewardThreeTimesAsTheCacheRefills() throws Exception {
        loadConfig();
        // Three rounds show that after each shown ad the cache refills enough to serve the next
        // load.
        for (int i = 0; i < 3; i++) {
            // a shown ad's exposure starts the round that refills the cache
            awaitRewardCache();
            Answer<CAdVideoData> answer = new Answer<>();
            loader.loadVideo(position(201), answer);
            AdBackend.await(() -> answer.value.get() != null);
            assertTrue(String.valueOf(answer.value.get()), answer.value.get() instanceof CAdVideoData);
            CAdVideoData ad = (CAdVideoData) answer.value.get();
            assertNotNull(ad.getConfig().getHid());
            List<String> events = new ArrayList<>();
            // The recorder adds event names to the list: the close ends the wait, and the reward
            // must be among the events by then.
            ad.setRewardAdListener(new LockRewardVideoTest.Recorder(events));
            ad.showAd(activity);
            AdBackend.await(() -> events.contains("close"));
            assertTrue(events.contains("reward"));
        }
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        // Unlike loadConfig, this does not wait for the cache to fill before the interstitial is
        // asked for.
        loadConfigOnly();
        Answer<CAdData> answer = new Answer<>();
        loader.loadInsertAd(position(201), answer);
        AdBackend.await(() -> answer.value.get() != null);
        CAdData ad = (CAdData) answer.value.get();
        List<String> events = new ArrayList<>();
        ad.setAdEventListener(new AdEventListener() {
            @Override public void onAdShow() { events.add("show"); }
            @Override public void onAdClick(View view) { events.add("click"); }
            @Override public void onAdClose() { events.add("close"); }
            @Override public void onAdSkip() { events.add("skip"); }
            @Override public void timeOver() { events.add("timeOver"); }
            @Override public void onRenderFail() { events.add("renderFail"); }
        });
        // Rendering on the activity shows the ad; the test ends once the show event is recorded.
        ad.renderScreen(activity);
        AdBackend.await(() -> events.contains("show"));
    }

    @Test
    public void videoOrInterstitialDeliversTheHigherPayingAndPutsTheOtherBack() throws Exception {
        loadConfig();
        // Raised to 100 on the shared config singleton, so the change also holds for any later
        // test in the process.
        AdConfigData.getInstance().getConfig().percentVideoWithInsert = 100;
        // the insert bid slots' ads wait in the insert cache: gdt at 12, tt at 8
        List<CAdData> bids = new ArrayList<>();
        // The init event starts filling the insert bid cache. The first read may come before the
        // bid slots answer, so tryAgain keeps asking inside the await.
        InsertBiddingService.getInstance().insertBidCache(CacheEventType.init, null);
        InsertBiddingService.getInstance().getMaxEcpmInsertOnlyUseCache(null, "test", new Answer<CAdData>() {
            @Override
            public void onAdLoad(CAdData ad) {
                bids.add(ad);
            }
        });
        AdBackend.await(() -> !bids.isEmpty() || tryAgain(bids));
        // The highest bid taken out is put back at the head of its cache, so it is waiting there
        // when the combined load compares it with the video.
        InsertBiddingService.getInstance().readdToCacheListHead(bids.get(0));

        Answer<CAdData> insert = new Answer<>();
        Answer<CAdVideoData> video = new Answer<>();
        // The same position is used for both halves, and only one of the two callbacks is expected
        // to answer.
        loader.loadVideoWithInsertAd(position(201), insert, position(201), video);
        AdBackend.await(() -> video.value.get() != null || insert.value.get() != null);
        // The video pays more, so only the video callback answers and the interstitial callback
        // stays null.
        assertTrue(video.value.get() instanceof CAdVideoData);
        assertEquals(null, insert.value.get());

        // the interstitial that lost is the next one served
        Answer<CAdData> next = new Answer<>();
        loader.loadInsertAd(position(201), next);
        AdBackend.await(() -> next.value.get() != null);
        // The interstitial that was put back, gdt_insert_1, is now the first one served.
        assertEquals("gdt_insert_1", ((CAdData) next.value.get()).getConfig().getPosId());
    }

    /** Asks the insert cache again until the bid slots have answered. */
    private static boolean tryAgain(List<CAdData> bids) {
        // Each call registers another callback, and a late answer to an earlier call also lands in
        // bids; any ad in the list ends the wait.
        InsertBiddingService.getInstance().getMaxEcpmInsertOnlyUseCache(null, "test", new Answer<CAdData>() {
            @Override
            public void onAdLoad(CAdData ad) {
                bids.add(ad);
            }
        });
        return !bids.isEmpty();
    }

    @Test
    public void splashOrderPutsTheLastIdFirstAndRanksTheFirstAsTheBest() {
        // For 3, 5, 7, 9 the last id moves to the front, giving 9, 3, 5, 7, and maxLst holds only
        // the first input id, 3.
        java.util.HashMap order = SdkAdLoaderV2.reverseData(new ArrayList<>(Arrays.asList(3, 5, 7, 9)));
        assertEquals(Arrays.asList(9, 3, 5, 7), order.get("allLst"));
        assertEquals(Arrays.asList(3), order.get("maxLst"));
        // A null list gives both keys as empty lists rather than null.
        java.util.HashMap none = SdkAdLoaderV2.reverseData(null);
        assertEquals(new ArrayList<>(), none.get("allLst"));
        assertEquals(new ArrayList<>(), none.get("maxLst"));
    }
}
