/*
 * Debug logging controlled by one static flag, which is off by default. Every message uses the
 * same tag and starts with its group in square brackets.
 */
package path;

import android.text.TextUtils;
import android.util.Log;

public abstract class ExposerLog {

    @SuppressWarnings("ConstantConditions")
    public static boolean enabled = false;

    private static final String TAG = "TanxExposerSDK";

    public static void debug(String group, String msg) {
        if (enabled) {
            Log.d(TAG, "[" + group + "] " + msg);
        }
    }

    public static void debug(String group, String msg, Throwable t) {
        if (enabled) {
            Log.d(TAG, "[" + group + "] " + msg, t);
        }
    }

    /**
     * Joins the parts with no separator and skips null or empty ones. For example, group "A" with
     * parts "x", null and "y" logs "[A] xy".
     */
    public static void debugJoined(String group, String... msgs) {
        if (enabled) {
            StringBuilder builder = new StringBuilder()
                    .append("[").append(group).append("] ");
            for (String msg : msgs) {
                if (!TextUtils.isEmpty(msg)) {
                    builder.append(msg);
                }
            }
            Log.d(TAG, builder.toString());
        }
    }
}
