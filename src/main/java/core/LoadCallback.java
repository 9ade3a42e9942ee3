package core;

/**
 * Reports a load result: the loaded data, no cached data, or no configuration.
 */
public interface LoadCallback {

    void loaded(Object data);

    void noCache();

    void noConfig();
}
