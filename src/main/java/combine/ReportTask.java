/*
 * Each time a Timer fires this task, it asks the LaunchEventReporter singleton to report an app
 * launch.
 */
package combine;

import java.util.TimerTask;

public final class ReportTask extends TimerTask {
    @Override
    public void run() {
        LaunchEventReporter.INSTANCE.reportLaunchApp();
    }
}
