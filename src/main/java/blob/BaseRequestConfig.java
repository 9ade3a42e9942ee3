package blob;

import backup.RequestDefaults;

import java.util.HashMap;
import java.util.Map;

/**
 * Where and how a request is sent; copied from the defaults, then open to change per request.
 */
public class BaseRequestConfig {
    public String baseUrl;
    public final Map<String, String> headers = new HashMap<>();
    public int connectTimeoutMs;
    public int readTimeoutMs;

    public void setDefaults(RequestDefaults defaults) {
        baseUrl = defaults.baseUrl;
        headers.putAll(defaults.headers);
        connectTimeoutMs = defaults.connectTimeoutMs;
        readTimeoutMs = defaults.readTimeoutMs;
    }
}
