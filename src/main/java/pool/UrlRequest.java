package pool;

import java.util.Map;

/**
 * A URL to load, with its method code and headers.
 */
public class UrlRequest {
    public final String url;
    public int method;
    public Map<String, String> headers;

    public UrlRequest(String url) {
        this.url = url;
    }
}
