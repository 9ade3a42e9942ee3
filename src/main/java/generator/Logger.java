/*
 * Wraps android.util.Log so that debug and info output appear only after enableDebug sets the
 * shared static flag, while error output is always written.
 */
package generator;

import android.util.Log;

public abstract class Logger {
    public static boolean debugEnabled = false;

    public static void enableDebug() {
        debugEnabled = true;
    }

    public static void debug(String tag, String message) {
        if (debugEnabled) {
            Log.d(tag, message);
        }
    }

    // full stack traces are only written when debug logging is enabled
    public static void logThrowableWithMessage(String tag, String message, Throwable t) {
        // Stays null when a throwable is given, so the final error line then ends with the text
        // null through string concatenation.
        String error = null;

        if (t != null) {
            if (debugEnabled) {
                Log.d(tag, message + "##Throwable##" + Log.getStackTraceString(t));
            } else {
                // Without debug, only the throwable's message is appended, directly after the
                // caller's text with no separator.
                Log.d(tag, message + t.getMessage());
            }
        } else {
            error = "throwable is null";
        }

        Logger.error(tag, message + error);
    }

    public static void logThrowable(String tag, Throwable t) {
        Logger.logThrowableWithMessage(tag, "", t);
    }

    public static void info(String tag, String message) {
        if (debugEnabled) {
            Log.i(tag, message);
        }
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
