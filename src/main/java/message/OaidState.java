package message;

/** The OAID that OaidTask found (or its failure), shared with whoever waits for the lookup. */
public abstract class OaidState {
    public static volatile String oaid;
    public static volatile boolean failed;
    public static volatile boolean waiting;
    /** Whether a maker without its own branch is asked through the generic (MSA) id service; off unless set. */
    public static volatile boolean fallbackEnabled;
    public static volatile boolean defaultAllowed;

    public static boolean isFallbackEnabled() {
        return fallbackEnabled;
    }

    public static boolean isDefaultAllowed() {
        return defaultAllowed;
    }

    public static void markFailed(boolean failed) {
        OaidState.failed = failed;
    }

    public static void setWaiting(boolean waiting) {
        OaidState.waiting = waiting;
    }

    /** Wakes the threads that wait on this class for the lookup to end. */
    public static void notifyDone() {
        synchronized (OaidState.class) {
            OaidState.class.notifyAll();
        }
    }
}
