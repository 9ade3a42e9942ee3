/*
 * Sends tagged messages to Android's Log at a chosen level, but only while the shared static
 * switch is on. The three helpers forward to log with a fixed level, so WARN is reachable only by
 * calling log directly.
 */
package content;

import android.util.Log;

public abstract class AdLog {
    /**
     * Starts false, so nothing is written until some caller sets it to true.
     */
    public static boolean enabled;

    public enum LogLevel {
        DEBUG,
        INFO,
        WARN,
        ERROR
    }

    public static void logDebug(String moduleName,String message){
        log(LogLevel.DEBUG,moduleName,message);
    }

    public static void logInfo(String moduleName,String message){
        log(LogLevel.INFO,moduleName,message);
    }

    public static void logError(String moduleName,String message){
        log(LogLevel.ERROR,moduleName,message);
    }

    public static void log(LogLevel level,String moduleName,String message){
        // An empty module name gives the tag "adSdk", and "net" gives "adSdk_net". The tag is
        // built before the enabled check, so a null moduleName throws even while logging is off.
        String tag = moduleName.isEmpty() ? "adSdk" : "adSdk_" + moduleName;

        if(enabled){
            switch (level){
                case DEBUG:
                    Log.d(tag,message);
                    break;
                case INFO:
                    Log.i(tag,message);
                    break;
                case WARN:
                    Log.w(tag,message);
                    break;
                case ERROR:
                    Log.e(tag,message);
                    break;
            }
        }
    }
}
