/*
 * One eagerly created instance keeps whatever Application was last passed to attach;
 * getApplication returns null until attach has run.
 */
package delete;

import android.app.Application;

/** Holds the Application that BaseApp attaches at start. */
public class AppHolder {
    private static final AppHolder INSTANCE = new AppHolder();
    private Application application;

    public static AppHolder getInstance() {
        return INSTANCE;
    }

    public void attach(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
