package path;

import android.content.Context;

/**
 * Holds the User-Agent once it is built, and reads the app's version for it.
 */
public abstract class UserAgentCache {

    public static String userAgent;

    /**
     * The app's version name, or "" without a context or when it cannot be read.
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (Exception e) {
            ExposerLog.debug("TANX_EXPOSE_UTIL", "getVersionName: exception" + e.getMessage());
            return "";
        }
    }
}
