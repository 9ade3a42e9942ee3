package message;

/**
 * The OAID that OaidTask read last, and its state. Without a known manufacturer the common id
 * service is asked only when fallbackEnabled or defaultAllowed is set.
 */
public final class OaidState {
    public static volatile String oaid;
    public static volatile boolean fallbackEnabled;
    public static volatile boolean defaultAllowed;
    public static volatile boolean failed;
    public static volatile boolean waiting;

    public static boolean isFallbackEnabled() {
        return fallbackEnabled;
    }

    public static boolean isDefaultAllowed() {
        return defaultAllowed;
    }

    public static void markFailed(boolean value) {
        failed = value;
    }

    /** Wakes the threads that wait on this class for the read to end. */
    public static void notifyDone() {
        synchronized (OaidState.class) {
            OaidState.class.notifyAll();
        }
    }

    public static void setWaiting(boolean value) {
        waiting = value;
    }
}
