/*
 * Static logging helpers that pass each message to AdLog under the fixed tag "v2". log is another
 * name for debug, and debugWithData appends the data as JSON.
 */
package creator;

import android.util.Log;

import content.AdLog;
import deploy.JsonUtils;

public abstract class V2Log extends AdLog {

    public static void info(String msg) {
        logInfo("v2", msg);
    }

    public static void debug(String msg) {
        logDebug("v2", msg);
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void warn(String msg) {
        log(LogLevel.WARN, "v2", msg);
    }

    public static void error(String msg) {
        logError("v2", msg);
    }

    /**
     * The stack trace follows the message, e.g. "adSdk bidding " and then the exception's trace.
     */
    public static void error(String msg, Throwable t) {
        error(msg + Log.getStackTraceString(t));
    }

    public static void debugWithData(String msg, Object data) {
        // enabled comes from AdLog; while it is off the JSON conversion is skipped entirely.
        if (enabled) {
            try {
                logDebug("v2", msg + JsonUtils.toJson(data));
            } catch (Exception e) {
                // A conversion failure is written straight to android Log.e, bypassing AdLog.
                Log.e("v2", "e=" + e.getMessage());
            }
        }
    }
}
