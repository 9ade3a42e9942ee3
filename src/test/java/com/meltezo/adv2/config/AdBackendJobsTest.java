/*
 * Exercises the SDK's config, user, ad plan, global parameter and dispense requests end to end
 * against an AdServer that AdBackend starts before each test. Each test triggers a request through
 * SDK entry points, then blocks in AdBackend.await until a condition on shared state holds. That
 * state is a stored preference, a config field, ConfigRequestTracker's response count or a
 * callback's result. Config, preferences and analytics are shared singletons, so tests first set
 * the fields they depend on.
 */
package com.meltezo.adv2.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.adv2.loader.AdVersionService;
import com.meltezo.adv2.loader.adplan.AdUserService;
import com.meltezo.adv2.loader.api.ApiApParameter;
import com.meltezo.adv2.model.cache.SplashAdCacheManager;
import com.meltezo.adv2.model.task.AdConfig;
import com.meltezo.base.sdk.ad.model.AdEntity;
import com.velvidex.app.App;
import com.velvidex.base.business.base.BaseSdk;
import com.velvidex.base.business.cache.AppCache;

import content.Prefs;
import cookie.AdSdkManager;
import core.ResultCallback;
import create.ConfigRequestTracker;
import create.GlobalParamsManager;
import creator.ApiUrls;
import custom.AdSdkContext;
import database.ClientInfo;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.AdBackend;
import server.AdServer;

/** The SDK's calls to its backend (the stand-in in stubs/server), as the SDK's own code makes them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdBackendJobsTest {
    private AdServer server;

    @Before
    public void start() throws Exception {
        server = AdBackend.start();
    }

    /**
     * Counts recorded requests whose path equals the given one exactly, reading under the server's
     * monitor; counts taken before and after a call show how many requests it made.
     */
    private int asked(String path) {
        synchronized (server) {
            return (int) server.requests.stream().filter(path::equals).count();
        }
    }

    /**
     * Read anew on each call, so writes and checks go to whichever config object the singleton
     * holds at that moment.
     */
    private static AdConfig config() {
        return AdConfigData.getInstance().getConfig();
    }

    @Test
    public void configIsLoadedAndStoredAndTheStoredOneServesWhenTheBackendIsAway() throws Exception {
        AdVersionService.reloadVersion(false);
        // Waits until the loaded config has been written to preferences under INIT_CONFIG, the
        // copy the next step edits.
        AdBackend.await(() -> Prefs.getString("INIT_CONFIG") != null);
        assertEquals("1", config().playVersion);
        assertEquals(50, config().percentVideoWithInsert);
        assertNotNull(config().resultHash);

        // the next start, with the backend away: the stored config applies at once and stays
        String stored = Prefs.getString("INIT_CONFIG").replace("\"playVersion\":\"1\"", "\"playVersion\":\"stored\"");
        // The stored copy's playVersion now reads "stored", telling it apart from the backend's
        // "1".
        Prefs.edit().putString("INIT_CONFIG", stored).apply();
        int responses = ConfigRequestTracker.getInstance().responses;
        String setting = ApiUrls.server;
        // A free port is taken and released at once, so the server URL points at a port nothing
        // listens on and the config request fails.
        try (ServerSocket free = new ServerSocket(0)) {
            ApiUrls.server = "http://127.0.0.1:" + free.getLocalPort() + "/";
        }
        try {
            AdVersionService.reloadVersion(false);
            // Checked before any wait: the stored config is applied synchronously on reload.
            assertEquals("stored", config().playVersion);
            // Once the failed request has been answered, the stored config must still be in place.
            AdBackend.await(() -> ConfigRequestTracker.getInstance().responses > responses);
            assertEquals("stored", config().playVersion);
        } finally {
            // Restores the server URL so later tests reach the backend again.
            ApiUrls.server = setting;
        }
    }

    @Test
    public void desEncodedConfigIsReadAndAnErrorCodeLeavesTheConfigAsItWas() throws Exception {
        // With the server's code setting at 2, reloadVersion(true) must still yield playVersion
        // "1".
        server.settings.put("code", 2);
        config().playVersion = "before";
        AdVersionService.reloadVersion(true);
        AdBackend.await(() -> "1".equals(config().playVersion));

        config().playVersion = "before";
        Prefs.edit().remove("INIT_CONFIG").apply();
        // App id 999 makes the backend answer with an error code, as the global parameter test
        // shows with "unknown app 999".
        AdSdkManager.getAnalytics().getUserProperty().appid = "999";
        int responses = ConfigRequestTracker.getInstance().responses;
        AdVersionService.reloadVersion(true);
        AdBackend.await(() -> ConfigRequestTracker.getInstance().responses > responses);
        // After that answer neither the in-memory config nor the preferences changed.
        assertEquals("before", config().playVersion);
        assertNull(Prefs.getString("INIT_CONFIG"));
    }

    @Test
    public void exposureGateAnswersPerPositionReloadsWhenStaleAndHoldsThroughAPlanFetch() throws Exception {
        // Resets what earlier tests left; the ip filled in later shows the user answer was
        // applied.
        config().adUserTOut = 0;
        config().ip = null;
        AdSdkManager.getAnalytics().setCanExposure(true);
        int users = asked("ap-gateway/ap/v1/getUser");
        AdUserService.getIsExposureAndCheckReloadable(201);
        AdBackend.await(() -> "127.0.0.1".equals(config().ip));
        assertTrue(AdSdkManager.getAnalytics().isCanExposure());

        // Position 202 gets a blocking answer, which turns exposure off.
        AdUserService.getIsExposureAndCheckReloadable(202);
        AdBackend.await(() -> !AdSdkManager.getAnalytics().isCanExposure());
        // a blocked user is asked again only after 3 s
        assertFalse(AdUserService.getIsExposureAndCheckReloadable(201));
        // Two requests, one per position: the third call was answered from the blocked state
        // without asking.
        assertEquals(users + 2, asked("ap-gateway/ap/v1/getUser"));
        // the position's plan keeps the user blocked
        AtomicReference<AdEntity> plan = new AtomicReference<>();
        // Fetching position 202's plan must not turn exposure back on.
        SplashAdCacheManager.getInstance().getAdPlan(202, plan::set);
        AdBackend.await(() -> plan.get() != null);
        assertFalse(AdSdkManager.getAnalytics().isCanExposure());
    }

    @Test
    public void aUserAnswerThatAsksForANewConfigReloadsIt() throws Exception {
        config().adUserTOut = 0;
        AdSdkManager.getAnalytics().setCanExposure(true);
        // playVersion is set to "0", unlike the "1" the backend serves in the other tests.
        config().playVersion = "0";
        int configs = asked("ap-gateway/ap/v1.2/getConfig");
        int responses = ConfigRequestTracker.getInstance().responses;
        AdUserService.getIsExposureAndCheckReloadable(201);
        // the reloaded config's answer too, so it cannot land in the next test and replace that test's config
        AdBackend.await(() -> asked("ap-gateway/ap/v1.2/getConfig") == configs + 1
                && ConfigRequestTracker.getInstance().responses > responses);
    }

    @Test
    public void aPositionsAdPlanIsFetchedAndStored() throws Exception {
        AtomicReference<AdEntity> plan = new AtomicReference<>();
        SplashAdCacheManager.getInstance().getAdPlan(101, plan::set);
        AdBackend.await(() -> plan.get() != null);
        // The plan lists ads 1 to 3, ad 1 of type 1006 with 2 and 3 as its defaults, and a landing
        // URL on the backend's bid/loss path.
        assertEquals(Arrays.asList(1, 2, 3), plan.get().adIdList);
        assertEquals(1006, plan.get().adInfo.get("1").type);
        assertEquals(Arrays.asList(2, 3), plan.get().defaultAd.get("1"));
        assertTrue(plan.get().adInfo.get("1").ext.lpUrl.startsWith(ApiUrls.server + "bid/loss"));
        // The raw plan is stored per position under SPLASH_PLAN plus the position id.
        assertTrue(Prefs.getString("SPLASH_PLAN101").contains("\"strategyId\":\"splash-a\""));
    }

    @Test
    public void globalParametersAreMergedIntoTheConfig() throws Exception {
        // Starts from 50 so the change to 30 shows the merge happened.
        config().percentVideoWithInsert = 50;
        GlobalParamsManager.getInstance().fetchGlobalParams();
        AdBackend.await(() -> config().percentVideoWithInsert == 30);
        // The skip rule settings come from the same global parameter answer.
        assertTrue(create.AdSkipRuleManager.getInstance().ruleEnabled);
        assertEquals(2, create.AdSkipRuleManager.getInstance().skipCount);
    }

    @Test
    public void anErrorCodeOfTheBackendReachesTheFailurePath() throws Exception {
        UserProperty user = AdSdkManager.getAnalytics().getUserProperty();
        user.appid = "999";
        AtomicReference<String> failure = new AtomicReference<>();
        ApiApParameter.getGlobalParams(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                failure.set("success");
            }

            @Override
            public void onFailed(String errMsg) {
                failure.set(errMsg);
            }
        });
        AdBackend.await(() -> failure.get() != null);
        // The failure message joins the backend's code and message as "code:-1 message:...".
        assertEquals("code:-1 message:unknown app 999", failure.get());
    }

    /**
     * Runs under the host app's App class instead of a plain Application.
     */
    @Test
    @Config(application = App.class)
    public void dispenseAnswersTheUsersGroupOnceTheAppStartsWithItsLogin() throws Exception {
        ClientInfo client = new ClientInfo();
        client.userId = "7";
        AtomicReference<String> answer = new AtomicReference<>();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                answer.set("group " + o);
            }

            @Override
            public void onFailed(String errMsg) {
                answer.set("failed " + errMsg);
            }
        };
        // the app's first start, before a login
        AdSdkContext.getInstance().requestDispense(client, callback);
        AdBackend.await(() -> answer.get() != null);
        // Before any login there is no access key, so the request fails with that message.
        assertEquals("failed no access key", answer.get());

        // a login keeps the user's key, and the next start hands it to the SDK
        answer.set(null);
        AppCache.User.save("7", "key-1");
        // Repeats the pre-privacy init as on the next start, after the user's key was saved.
        BaseSdk.INSTANCE.initBeforePrivacy();
        // The server URL is pointed at the running backend before the second request.
        ApiUrls.server = AdBackend.server.base;
        AdSdkContext.getInstance().requestDispense(client, callback);
        AdBackend.await(() -> answer.get() != null);
        // The group is 1 + floorMod(hash, 3): "7".hashCode() is 55, 55 mod 3 is 1, so "group 2";
        // floorMod keeps the result in 1 to 3 even for negative hashes.
        assertEquals("group " + (1 + Math.floorMod("7".hashCode(), 3)), answer.get());
    }
}
