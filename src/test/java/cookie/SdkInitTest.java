/*
 * Checks, from the log, that each network SDK started by AdVersionService.reloadVersion after
 * AdBackend.start() prints a version line beginning with its app id. For tt, ks and oppo that is
 * the config's id; for gdt it is the APPID_GDT value stored in Prefs, which overrides the config.
 */
package cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meltezo.adv2.loader.AdVersionService;

import child.ConvertSdkHolder;
import content.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import server.AdBackend;

/** The ad-network SDKs start with the app ids of the backend's config. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkInitTest {

    private static boolean logged(String text) {
        // Log items can carry a null message, so that is checked first.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg != null && log.msg.contains(text));
    }

    @Test
    public void networksStartWithTheConfigsAppIdsAndAStoredOverrideWins() throws Exception {
        AdBackend.start();
        AdSdkManager.getAnalytics().setEnableLog(true);
        Prefs.edit().putString("APPID_GDT", "1100099").apply();
        // Clears earlier lines so that only lines written by this reload can match.
        ShadowLog.clear();
        AdVersionService.reloadVersion(true);
        // await polls until the ks line appears; the other lines are asserted afterwards, with no
        // waiting of their own.
        AdBackend.await(() -> logged("ks sdk version"));

        assertTrue(logged("5000001 tt sdk version"));
        assertTrue(logged("1100099 gdt sdk version"));
        assertTrue(logged("600001 ks sdk version"));
        assertTrue(logged("op-1 oppo sdk version"));
        assertEquals("oaid-1", ConvertSdkHolder.INSTANCE.oaid);
    }
}
