package method;

import android.util.Log;

/** Debug log of the OAID lookup. */
public abstract class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
