/*
 * Chooses the modern or legacy StringFormatter path by whether the app version code from
 * VersionUtil is at least 40100.
 */
package generator;

import android.content.Context;

import format.StringFormatter;

public abstract class FormatHelper {
    public static String formatForVersion(Context context, String format, String arg) {
        int version = VersionUtil.versionCode(context);

        if (version >= 40100) {
            return StringFormatter.formatModern(format, arg);
        }

        return StringFormatter.formatLegacy(format, arg);
    }
}
