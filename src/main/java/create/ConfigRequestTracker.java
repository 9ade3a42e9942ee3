package create;

/**
 * Notes the answers (or failures) of the ad config request. The first one starts the global
 * parameters, whose values merge into the config that this answer has just set.
 */
public class ConfigRequestTracker {
    private static final ConfigRequestTracker INSTANCE = new ConfigRequestTracker();

    public int responses;

    public static ConfigRequestTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void onResponse() {
        if (responses++ == 0) {
            GlobalParamsManager.getInstance().start();
        }
    }
}
