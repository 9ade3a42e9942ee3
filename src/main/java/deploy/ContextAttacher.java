package deploy;

import android.app.Application;

/** Keeps the Application from attachBaseContext on, before onCreate runs. */
public class ContextAttacher {
    private static Application application;

    public static void attach(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
