/*
 * Loads ads of several network types through the SDK's entry points and checks which project
 * callbacks they raise. Setup initialises the analytics with app id 10001 and builds an activity.
 * Ads are requested by a numeric type and a slot id, through BiddingServiceDispatcher or the
 * analytics object. The main looper is then idled so posted callbacks run before the checks. Show,
 * reward and close events and load failures all go into one ordered list. Where the network's SDK
 * object never raises an event itself, sdkListener reads its private listener by reflection and
 * the test calls it directly.
 */
package com.meltezo.adv2.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.alimm.tanx.core.ad.ad.template.rendering.reward.ITanxRewardExpressAd;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.model.cache.bidding.BiddingServiceDispatcher;
import com.meltezo.adv2.model.video.CAdVideoKsReward;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.api.CAdSplashData;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.callback.AdEventListener;
import com.meltezo.base.sdk.ad.callback.RewardVideoAdListener;
import com.meltezo.base.sdk.ad.callback.SplashAdListener;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.meltezo.base.sdk.ad.model.ApkEntity;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import java.time.Duration;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cookie.AdSdkManager;

/** Each network's ad class turns its SDK's load and show events into the project's callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkAdsTest {
    private Activity activity;
    /**
     * One ordered list per test: failures and shown events share it, so comparing its whole text
     * also proves nothing else was recorded.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // Runs before every test, so each one starts with the analytics initialised for app 10001.
        AdSdkManager.getAnalytics().init(RuntimeEnvironment.getApplication(), "key", 10001, "app", false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static BaseAdRequestConfig config(int adType, String posId) {
        // Every request here uses ad id 1; only the type number and the slot id vary.
        return new BaseAdRequestConfig.Builder().setAdType(adType).setPositionId(posId).setAdId(1).build();
    }

    /**
     * A loaded ad goes into the reference. A failure only appends fail to events and leaves the
     * reference null, which later checks catch.
     */
    private <T> AdCallBack<T> keep(AtomicReference<T> loaded) {
        return new AdCallBack<T>() {
            @Override
            public void onAdLoad(T ad) {
                loaded.set(ad);
            }

            @Override
            public void onAdFail(String msg) {
                events.add("fail");
            }
        };
    }

    private static void idle() {
        // Runs what is posted to the main looper and due now, without moving its clock; timed
        // posts such as the splash countdown need idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Both show callbacks record show, so either form counts. The download and install callbacks
     * are left empty, so they record nothing.
     */
    private RewardVideoAdListener record() {
        return new RewardVideoAdListener() {
            public void onAdShow() { events.add("show"); }
            public void onAdShowV2(String uri, String reqId, boolean success) { events.add("show"); }
            public void onAdClick(AdInfoEntity info) { events.add("click"); }
            public void onVideoComplete() { events.add("complete"); }
            public void onReward(AdInfoEntity info) { events.add("reward"); }
            public void onSkipped() { events.add("skip"); }
            public void onAdClose() { events.add("close"); }
            public void onDownloadStart() { }
            public void onDownLoading(long soFar, long total) { }
            public void onDownloadFinished() { }
            public void onDownloadNotInstall(ApkEntity apk) { }
            public void onInstalled(ApkEntity apk) { }
        };
    }

    /** The listener a network's SDK object was given, to raise the events its stand-in never does. */
    private static Object sdkListener(Object sdkAd) throws Exception {
        // getDeclaredField looks only at the object's own class and not its superclasses, so the
        // field named listener must be declared there.
        Field field = sdkAd.getClass().getDeclaredField("listener");
        field.setAccessible(true);
        return field.get(sdkAd);
    }

    /** Loads a reward video of the given type and slot, with events recorded. */
    private CAdVideoData loadReward(int adType, String posId) {
        AtomicReference<CAdVideoData> loaded = new AtomicReference<>();
        // Idling after the load delivers its callback, and the assert stops the test at once if no
        // ad arrived.
        BiddingServiceDispatcher.getInstance().loadRewardVideo(activity, config(adType, posId), keep(loaded));
        idle();
        assertNotNull(loaded.get());
        // Attached before any show, so the first show event is already recorded.
        loaded.get().setRewardAdListener(record());
        return loaded.get();
    }

    @Test
    public void rewardVideoPaysItsRewardThenCloses() {
        CAdVideoData loaded = loadReward(1015, "tt_reward_1");
        loaded.showAd(activity);
        idle();
        // Show must be first, and reward must come after it and before close. indexOf gives -1 for
        // a missing event, so a missing reward or close also fails.
        assertEquals("show", events.get(0));
        assertTrue(events.toString(), events.indexOf("reward") > 0 && events.indexOf("reward") < events.indexOf("close"));
    }

    @Test
    public void rewardVideosLoadBeforeAnyUserProperty() {
        // With the user property cleared, both loads must still deliver an ad, as loadReward
        // asserts.
        AdSdkManager.getAnalytics().setUserProperty(null);
        // Once an ad has been shown, a Baidu request carries its parameters too.
        loadReward(1008, "gdt_reward_1").showAd(activity);
        loadReward(1099, "bd_reward_1");
    }

    @Test
    public void aKuaishouRewardShownBeforeItLoadedShowsNothing() {
        // There is no assert: the test passes if showing this never-loaded ad raises nothing, and
        // ksDshow is set to 1 afterwards.
        AdConfigData.getInstance().getConfig().ksDshow = 0;
        new CAdVideoKsReward(config(1018, "6001"), keep(new AtomicReference<>())).showAd(activity);
        AdConfigData.getInstance().getConfig().ksDshow = 1;
    }

    @Test
    public void aTanxRewardTheNetworkDoesNotGrantIsNotPaid() throws Exception {
        // Tanx is initialised, and the looper is idled before the type 1500 load.
        AdSdkManager.getAnalytics().initTanx("tanx-app", "tanx-key");
        idle();
        CAdVideoData loaded = loadReward(1500, "tanx_reward_1");
        loaded.showAd(activity);
        ((ITanxRewardExpressAd.OnRewardAdListener) sdkListener(loaded.getAdEntity())).onRewardArrived(false, 0, new HashMap<>());
        // The list stays empty: neither a show nor the reward granted as false reaches the
        // project's listener.
        assertEquals("[]", events.toString());
    }

    @Test
    public void aVivoRewardClosedBeforeItsEndReportsItsClose() throws Exception {
        // vivoCloseFlag is set to 1 again before the check runs, so a failing assert does not
        // leave it at 0 for later tests.
        AdConfigData.getInstance().getConfig().vivoCloseFlag = 0;
        CAdVideoData loaded = loadReward(1095, "vivo_reward_1");
        ((UnifiedVivoRewardVideoAdListener) sdkListener(loaded.getAdEntity())).onAdClose();
        AdConfigData.getInstance().getConfig().vivoCloseFlag = 1;
        // Only close is recorded, since the close is raised before any show or video end.
        assertEquals("[close]", events.toString());
    }

    @Test
    public void interstitialShowsAndCloses() {
        AtomicReference<CAdData> loaded = new AtomicReference<>();
        AdSdkManager.getAnalytics().loadInteraction(activity, config(1057, "gdt_insert_1"), keep(loaded));
        idle();
        loaded.get().setAdEventListener(new AdEventListener() {
            public void onAdShow() { events.add("show"); }
            public void onAdClick(View view) { events.add("click"); }
            public void onAdClose() { events.add("close"); }
            public void onAdSkip() { events.add("skip"); }
            public void timeOver() { events.add("timeOver"); }
            public void onRenderFail() { events.add("renderFail"); }
        });
        loaded.get().renderScreen(activity);
        idle();
        // Rendering raises show and then close, with no other event before, between or after them.
        assertEquals("[show, close]", events.toString());
    }

    @Test
    public void gdtBannerLoadsIntoItsParentView() {
        FrameLayout parent = new FrameLayout(activity);
        AtomicReference<CAdData> loaded = new AtomicReference<>();
        // The request carries the parent view and a width of 320. No failure is recorded, and the
        // ad's entity itself becomes the parent's first child.
        AdSdkManager.getAnalytics().loadInteraction(activity, new BaseAdRequestConfig.Builder().setAdType(1068)
                .setPositionId("gdt_banner_1").setAdWidth(320).setParentView(parent).build(), keep(loaded));
        idle();
        assertEquals("[]", events.toString());
        assertEquals(loaded.get().getAdEntity(), parent.getChildAt(0));
    }

    @Test
    public void splashShowsInItsContainerUntilTheCountDownEnds() {
        AtomicReference<CAdSplashData> loaded = new AtomicReference<>();
        AdSdkManager.getAnalytics().loadSplashAd(activity, config(1071, "7001"), keep(loaded));
        idle();
        FrameLayout container = new FrameLayout(activity);
        loaded.get().setSplashAdListener(new SplashAdListener() {
            public void onAdShow() { events.add("show"); }
            public void onAdClick() { events.add("click"); }
            public void onAdSkip() { events.add("skip"); }
            public void onAdTimeOver() { events.add("timeOver"); }
        });
        loaded.get().renderSplash(activity, container);
        idle();
        // idle runs only what is due now, so after rendering the container holds one view and only
        // show is recorded. idleFor then moves the clock five seconds, past the countdown, which
        // ends with timeOver.
        assertEquals(1, container.getChildCount());
        assertEquals("[show]", events.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[show, timeOver]", events.toString());
    }

    @Test
    public void aKuaishouSplashThatFailsNamesItsIdAsTheSplashLoaderReadsIt() {
        List<String> failures = new ArrayList<>();
        // An empty slot id makes the load fail. The message is split at @ and its second part is
        // kept.
        AdSdkManager.getAnalytics().loadSplashAd(activity, config(1071, ""), new AdCallBack<CAdSplashData>() {
            @Override
            public void onAdLoad(CAdSplashData ad) {
            }

            @Override
            public void onAdFail(String msg) {
                failures.add(msg.split("@")[1]);
            }
        });
        idle();
        // The kept part is 1, the ad id the config sets, in the form the splash loader reads.
        assertEquals("[1]", failures.toString());
    }

    @Test
    public void aSlotWithoutFillFails() {
        AtomicReference<CAdData> loaded = new AtomicReference<>();
        // Type 1101 with an empty slot id: the load fails, the reference stays empty and events
        // holds a single fail.
        AdSdkManager.getAnalytics().loadInteraction(activity, config(1101, ""), keep(loaded));
        idle();
        assertEquals("[fail]", events.toString());
    }
}
