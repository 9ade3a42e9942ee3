package host;

import android.util.Log;

import java.util.function.Supplier;

public abstract class Logger {
    /**
     * The message is built only when it is logged.
     */
    public static void log(String tag, Supplier<String> message) {
        Log.d(tag, message.get());
    }
}
