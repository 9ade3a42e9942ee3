package item;

import android.app.Application;

/** The Application that the app's own Application class (through BaseApp) stands on. */
public abstract class CacheInitToken extends Application {
}
