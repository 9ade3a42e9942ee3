package generator;

import android.content.Context;
import android.content.pm.ProviderInfo;

public abstract class VersionUtil {
    /**
     * The version code of the quick-app platform (the app that serves the router provider), or -1
     * when it is not installed.
     */
    public static int versionCode(Context context) {
        try {
            ProviderInfo provider = context.getPackageManager().resolveContentProvider(RequestExecutor.AUTHORITY, 0);
            if (provider == null) {
                return -1;
            }
            return context.getPackageManager().getPackageInfo(provider.packageName, 0).versionCode;
        } catch (Exception e) {
            Logger.logThrowable("VersionUtil", e);
            return -1;
        }
    }
}
