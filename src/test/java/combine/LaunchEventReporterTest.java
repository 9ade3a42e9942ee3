/*
 * Clears the static launchReported flag, runs ReportTask twice and expects a single line under the
 * reporter's log tag, holding JSON for launch_app at event_version 2.
 */
package combine;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LaunchEventReporterTest {

    @Test
    public void theLaunchIsReportedOnce() throws Exception {
        // Cleared first, because this flag is what limits the report to one.
        LaunchEventReporter.launchReported = false;
        new ReportTask().run();
        new ReportTask().run();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Convert:EventReporterV2");
        assertEquals(1, logs.size());
        JSONObject event = new JSONObject(logs.get(0).msg);
        assertEquals("launch_app", event.getString("event"));
        assertEquals("2", event.getString("event_version"));
    }
}
