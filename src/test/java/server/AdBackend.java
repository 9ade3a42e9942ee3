package server;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meltezo.adv2.hit.UserProperty;

import cookie.AdSdkManager;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: the ad backend stand-in at the ad_server setting (started once per test sandbox)
 * and the SDK set up as the app's start does it.
 */
public final class AdBackend {
    public static AdServer server;

    public static AdServer start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String setting = app.getString(com.meltezo.base.sdk.R.string.ad_server);
        if (server == null) {
            try {
                server = AdServer.at(setting, "stubs/server/ad-server.json");
            } catch (java.net.BindException e) {
                // another run on this machine holds the setting's port: this run's server takes a free one
                server = new AdServer("127.0.0.1", 0, "stubs/server/ad-server.json");
            }
            server.start();
        }
        server.settings.put("code", 1);
        UserProperty user = new UserProperty();
        user.appid = "10001";
        user.userid = "7";
        user.oaid = "oaid-1";
        user.device_id = "device-1";
        user.androidId = "android-1";
        user.activeChannel = "test";
        user.vestPackage = app.getPackageName();
        user.product = "velvidex";
        AdSdkManager.getAnalytics().setUserProperty(user);
        AdSdkManager.getAnalytics().init(app, "key-1", 10001, "Velvidex", true);
        creator.ApiUrls.server = server.base;
        return server;
    }

    /** Runs the main looper (where the answers arrive, its clock moving on) until done holds, for at most 10 s (or the seconds given). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        await(done, 10);
    }

    public static void await(BooleanSupplier done, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
