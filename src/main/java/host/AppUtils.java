/*
 * Each getter reads from the given Context or its PackageManager, and turns a missing value or a
 * failure into an empty string rather than an exception.
 */
package host;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The app's package name, version name and label; "" where they cannot be read.
 */
public abstract class AppUtils {

    /**
     * Only this getter tests for a null context; in the other two, a null context throws inside
     * the try and ends in the catch.
     */
    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        try {
            // loadLabel falls back to the package name when the application declares no label.
            return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
