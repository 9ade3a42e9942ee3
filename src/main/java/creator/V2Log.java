package creator;

import android.util.Log;

import content.AdLog;
import deploy.ObjectFormatter;

public abstract class V2Log extends AdLog {

    public static void info(String msg) {
        logInfo("v2", msg);
    }

    public static void debug(String msg) {
        logDebug("v2", msg);
    }

    /**
     * Formats the data only when logging is enabled; a formatting exception is logged under the
     * same tag instead of propagating.
     */
    public static void debugWithData(String msg, Object data) {
        if (enabled) {
            try {
                logDebug("v2", msg + ObjectFormatter.format(data));
            } catch (Exception e) {
                Log.e("v2", "e=" + e.getMessage());
            }
        }
    }
}
