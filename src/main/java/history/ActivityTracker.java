/*
 * Listens to the whole application's activity lifecycle and turns changes in the started-activity
 * count into foreground and background notifications on AppStateNotifier. A single instance lives
 * in a holder class. Nothing is counted until register() has been called with the Application.
 */
package history;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

// Counts started activities to detect when the app enters foreground or background
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public int startedCount = 0;
    public boolean registered;

    public static ActivityTracker getInstance() {
        return Holder.getInstance();
    }

    public ActivityTracker() {
        this.registered = false;
    }

    /**
     * The synchronized flag check stops repeat calls from registering the callbacks twice, which
     * would double every count change.
     */
    public synchronized void register(Application app) {
        if (this.registered) {
            return;
        }
        app.registerActivityLifecycleCallbacks(this);
        this.registered = true;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    /**
     * Checks the count on resume rather than on start. If A is resumed alone, the count is 1 and
     * foreground is signalled. When B opens from A, B starts (count 2) and resumes before A stops,
     * so no signal is sent.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (isFirstActivityStarted()) {
            AppStateNotifier.getInstance().onForeground(activity.getApplicationContext());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.startedCount++;
    }

    /**
     * When the last started activity stops, the count reaches 0 and background is signalled, for
     * example when Home is pressed from B.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        this.startedCount--;
        if (noActivityStarted()) {
            AppStateNotifier.getInstance().onBackground(activity.getApplicationContext());
        }
    }

    public final boolean isFirstActivityStarted() {
        return this.startedCount == 1;
    }

    public final boolean noActivityStarted() {
        return this.startedCount == 0;
    }

    /**
     * Nested holder, so INSTANCE is created when Holder is first accessed, through class
     * initialisation.
     */
    public abstract static class Holder {
        public static final ActivityTracker INSTANCE = new ActivityTracker();

        public static ActivityTracker getInstance() {
            return Holder.INSTANCE;
        }
    }
}
