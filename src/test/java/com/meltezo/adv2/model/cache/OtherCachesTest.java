package com.meltezo.adv2.model.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.model.cache.bidding.insert.InsertBiddingService;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.api.CAdSplashData;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.api.ICAdData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import core.LoadCallback;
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
    }

    @Test
    public void fullScreenCacheFillsServesAndAWaitingCallerGetsTheRefillsFirstAd() throws Exception {
        FullScreenAdCacheManager full = FullScreenAdCacheManager.getInstance();
        // The cache is process-wide: this test's own config round fills it.
        full.getHmap().clear();
        AdBackend.await(() -> full.getHmap().containsKey(1083));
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
    }
}
