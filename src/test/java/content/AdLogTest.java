/*
 * Checks that the static AdLog.enabled flag gates V2Log's debug and error output under the tag
 * "adSdk_v2", and AdLog.logInfo's output, which lands under "adSdk", all read back through
 * ShadowLog. reset() turns the flag off after the test, since static state outlives it.
 */
package content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import creator.V2Log;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdLogTest {

    @After
    public void reset() {
        AdLog.enabled = false;
    }

    @Test
    public void theDebugFlagSwitchesTheLogsOnAndOff() {
        // Drops log lines from earlier work so that the emptiness check sees only these calls.
        ShadowLog.clear();
        V2Log.log("hidden");
        V2Log.error("hidden too", new IllegalStateException("x"));
        assertTrue(ShadowLog.getLogsForTag("adSdk_v2").isEmpty());

        AdLog.enabled = true;
        V2Log.log("shown");
        V2Log.error("failed ", new IllegalStateException("boom"));
        AdLog.logInfo("", "plain");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("adSdk_v2");
        assertEquals(2, logs.size());
        assertEquals(Log.DEBUG, logs.get(0).type);
        assertEquals("shown", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        // The message is the text followed by the exception's string form; startsWith leaves room
        // for anything after it.
        assertTrue(logs.get(1).msg.startsWith("failed java.lang.IllegalStateException: boom"));
        assertEquals("plain", ShadowLog.getLogsForTag("adSdk").get(0).msg);
    }
}
