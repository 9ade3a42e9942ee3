/*
 * Callback with one outcome per load: data loaded, nothing cached, or no configuration.
 */
package core;

public interface LoadCallback<T> {

    void loaded(T data);

    void noCache();

    void noConfig();
}
