/*
 * Base callback whose hooks default to no-ops, except onResult, which subclasses must supply;
 * onResponse drops the headers and forwards the code and body to it.
 */
package backup;

import java.util.HashMap;

public abstract class RequestCallback {

    /**
     * Passed by ApiRequester to ResponseHandler as its updateState flag.
     */
    public boolean enabled;

    public RequestCallback(boolean enabled) {
        this.enabled = enabled;
    }

    public void onBegin() {}

    public abstract void onResult(int statusCode, String statusMessage);

    public void onResponse(int resultCode, String result, HashMap header) {
        onResult(resultCode, result);
    }

    public void onError(Throwable throwable, int resultCode, String responseContent) {}

    public void onEnd() {}

    public boolean isEnabled() {
        return enabled;
    }
}
