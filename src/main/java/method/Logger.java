/*
 * Writes a debug log line; a null message is logged as "null".
 */
package method;

import android.util.Log;

public final class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
