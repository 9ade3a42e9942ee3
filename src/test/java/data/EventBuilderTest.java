package data;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.listener.SAEventListener;
import com.velvidex.base.business.base.BaseApp;
import com.velvidex.base.business.base.BaseSdk;
import com.velvidex.base.library.tool.MDevice;

import custom.AdHitReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AdBackend;

/** Analytics events, the ad hits among them, are built with their defaults and the app's data and handed to the analytics SDK that the app starts. */
@RunWith(RobolectricTestRunner.class)
public class EventBuilderTest {
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();

    @Before
    public void listen() {
        SensorsDataAPI.sharedInstance().addEventListener(new SAEventListener() {
            @Override public void trackEvent(JSONObject event) {
                received.add(event);
            }
            @Override public void login() {}
            @Override public void logout() {}
            @Override public void identify() {}
            @Override public void resetAnonymousId() {}
        });
    }

    /** One test: the analytics SDK is process-wide and, started again by a later test's app, no longer reports events. */
    @Test
    public void eventsAndAdHitsReachTheAnalyticsSdkWithTheirPropertiesAndDefaults() throws Exception {
        // The device's Android id is read once the user agrees (as the login does), and the next start hands it on.
        Settings.Secure.putString(BaseApp.instance.getContentResolver(), Settings.Secure.ANDROID_ID, "a-1");
        MDevice.INSTANCE.init(() -> { });
        BaseSdk.INSTANCE.initBeforePrivacy();
        EventBuilder.create("AdShow").putString("pos", "101").track(false);
        AdBackend.await(() -> received.size() >= 1);
        assertEquals("AdShow", received.get(0).getString("event"));
        JSONObject properties = received.get(0).getJSONObject("properties");
        assertEquals("101", properties.getString("pos"));
        assertEquals("android", properties.getString("os"));
        // the app's data, from its start
        assertEquals(10001, properties.getInt("appId"));
        assertEquals(10001, properties.getInt("product"));
        assertEquals(BaseApp.appInfo.channel(), properties.getString("channel"));
        assertEquals(BaseApp.appInfo.appVersion(), properties.getString("app_version"));
        assertEquals(BaseApp.appInfo.oaid(), properties.optString("oaid"));
        assertEquals("a-1", properties.getString("android_id"));

        received.clear();
        BaseAdRequestConfig config = new BaseAdRequestConfig.Builder().setAdType(1008).setPositionId("tt_reward_1").build();
        AdHitReporter.logClick(config, 1008, 5, null);
        AdBackend.await(() -> received.size() >= 1);
        AdHitReporter.logExposure(config, 1008, 0, false, "", "", true);
        AdBackend.await(() -> received.size() >= 3);
        List<String> actions = new ArrayList<>();
        for (JSONObject event : received) {
            properties = event.getJSONObject("properties");
            actions.add(event.getString("event") + ":" + properties.optString("ad_action"));
            if (properties.has("ad_action")) assertEquals("tt_reward_1", properties.getString("pos_id"));
        }
        Collections.sort(actions);
        assertEquals("[AdData:click, AdData:exposure, otherAppState:]", actions.toString());
    }
}
