package generic;

/**
 * The switches that let log printers print: debug mode or logging on.
 */
public abstract class LogSwitch {
    public static volatile boolean debugMode = false;
    public static volatile boolean logEnabled = false;

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }
}
