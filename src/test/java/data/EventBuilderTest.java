package data;

import static org.junit.Assert.assertEquals;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.listener.SAEventListener;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** An analytics event is built with its defaults and handed to the analytics SDK that the app starts. */
@RunWith(RobolectricTestRunner.class)
public class EventBuilderTest {

    @Test
    public void anEventReachesTheAnalyticsSdkWithItsPropertiesAndDefaults() throws Exception {
        AtomicReference<JSONObject> received = new AtomicReference<>();
        SensorsDataAPI.sharedInstance().addEventListener(new SAEventListener() {
            @Override public void trackEvent(JSONObject event) {
                received.set(event);
            }
            @Override public void login() {}
            @Override public void logout() {}
            @Override public void identify() {}
            @Override public void resetAnonymousId() {}
        });
        EventBuilder.create("AdShow").putString("pos", "101").track(false);
        long end = System.currentTimeMillis() + 5000;
        while (received.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("AdShow", received.get().getString("event"));
        JSONObject properties = received.get().getJSONObject("properties");
        assertEquals("101", properties.getString("pos"));
        assertEquals("android", properties.getString("os"));
    }
}
