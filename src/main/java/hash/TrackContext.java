/*
 * Keeps one tracking context per token in a process-wide map, each pairing an Android Context with
 * the AppInfo it reports. A supplied AppInfo has its blank fields filled from AppUtils. Without
 * one, the info is read from PackageManager. A failed read yields the shared AppInfo.EMPTY, which
 * getAppInfo() replaces by re-reading on each later call until a read succeeds.
 */
package hash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import host.AppUtils;
import host.Logger;

import java.util.HashMap;
import java.util.Map;

public class TrackContext {
    /**
     * Keyed by token. Access goes through the synchronized static methods, so it is guarded by the
     * class lock.
     */
    public static Map instances = new HashMap();
    public AppInfo appInfo;
    public final Context context;
    public final String key;

    public static synchronized TrackContext get(String instanceToken) {
        return (TrackContext)instances.get(instanceToken);
    }

    /**
     * Creates at most one instance per token. On later calls with the same token, the context and
     * appInfo arguments are ignored and the first instance is returned.
     */
    public static synchronized TrackContext getOrCreate(String token, Context context, AppInfo appInfo) {
        TrackContext config = get(token);
        if (config == null) {
            config = new TrackContext(token, context, appInfo);
            instances.put(token, config);
        }
        return config;
    }

    public TrackContext(String key, Context context, AppInfo defaultConfig) {
        this.key = key;
        this.context = context;
        this.appInfo = (defaultConfig != null) ? completeConfig(this.context, defaultConfig) : createDefaultConfig(this.context);
    }

    public AppInfo getAppInfo() {
        // Retry reading the package info if it was unavailable before
        if (AppInfo.EMPTY .equals(this.appInfo)) {
            this.appInfo = createDefaultConfig(this.context);
        }
        return this.appInfo;
    }

    /**
     * Reads this app's own PackageInfo with flags 0. The built result has versionCode and
     * sdkVersion 0, because the Builder does not set them.
     */
    public final AppInfo createDefaultConfig(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e) {
            Logger.log("OTrackContext", () -> {
                return nameNotFoundMessage();
            });
        }
        if (packageInfo == null) {
            // Returning the shared sentinel rather than a new blank object is what lets getAppInfo
            // detect the failure and retry.
            return AppInfo.EMPTY;
        }
        return new AppInfo.Builder().setPackageName(packageInfo.packageName).setVersionName(packageInfo.versionName).setAppName(packageInfo.applicationInfo.loadLabel(packageManager).toString()).build();
    }

    /**
     * Changes the caller's object in place and returns that same object. TextUtils.isEmpty treats
     * null and "" alike, so only missing fields are filled and supplied values are kept.
     */
    public final AppInfo completeConfig(Context context, AppInfo defaultConfig) {
        if (TextUtils.isEmpty(defaultConfig.getPackageName())) {
            defaultConfig.setPackageName(AppUtils.getPackageName(context));
        }
        if (TextUtils.isEmpty(defaultConfig.getVersionName())) {
            defaultConfig.setVersionName(AppUtils.getVersionName(context));
        }
        if (TextUtils.isEmpty(defaultConfig.getAppName())) {
            defaultConfig.setAppName(AppUtils.getAppName(context));
        }
        return defaultConfig;
    }

    public static String nameNotFoundMessage() {
        return "createDefaultConfig PackageManager.NameNotFoundException.";
    }
}
