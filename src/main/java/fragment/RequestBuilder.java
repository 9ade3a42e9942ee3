/*
 * Collects a URL, a callback and query parameters through chained setters that each return this
 * same builder. build then hands the builder itself to the RouterRequest constructor. The headers,
 * cookies and extras maps start empty and have no setter here.
 */
package fragment;

import com.oplus.instant.router.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述: 快应用路由请求构建类
 */
public class RequestBuilder {
    public Map headers = new HashMap();
    public Map params = new HashMap();
    public Map cookies = new HashMap();
    public Map extras = new HashMap();
    public Callback callback;
    public String url;

    public RequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The HashMap keeps one value per key, so adding a key again replaces its earlier value.
     */
    public RequestBuilder addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public RouterRequest build() {
        return new RouterRequest(this);
    }
}
