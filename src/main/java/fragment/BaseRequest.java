/*
 * Base request that takes its URL, headers, params, cookies, extras and callback from a
 * RequestBuilder; subclasses pass these fields on when they run.
 */
package fragment;

import com.oplus.instant.router.Instant;
import com.oplus.instant.router.callback.Callback;

import java.util.Map;

/**
 * 功能描述: 快应用路由基础类
 */
public abstract class BaseRequest extends Instant.Req {
    public Map headers;
    public Map params;
    public Map cookies;
    public Map extras;
    public Callback callback;
    public String url;

    /**
     * The maps are assigned by reference, so later changes made through the builder's maps show
     * here too.
     */
    public BaseRequest(RequestBuilder builder) {
        this.headers = builder.headers;
        this.params = builder.params;
        this.cookies = builder.cookies;
        this.extras = builder.extras;
        this.callback = builder.callback;
        this.url = builder.url;
    }
}
