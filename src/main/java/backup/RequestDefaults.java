package backup;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings every RequestConfig starts from: the server's base URL, headers and timeouts.
 */
public final class RequestDefaults {

    private static final RequestDefaults instance = new RequestDefaults();

    public String baseUrl = guard.ServerUrl.getBaseUrl();
    public final Map<String, String> headers = new HashMap<>();
    public int connectTimeoutMs = 15000;
    public int readTimeoutMs = 15000;

    public static RequestDefaults getInstance() {
        return instance;
    }
}
