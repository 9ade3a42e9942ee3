/*
 * Callback for an asynchronous call: a result object on success or an error message on failure.
 */
package core;

public interface ResultCallback {
    void onSuccess(Object result);

    void onFailed(String errMsg);
}
