/*
 * Request that hands its stored fields to RequestExecutor, either to preload or to run the
 * request.
 */
package fragment;

import android.content.Context;

/**
 * 功能描述: 执行请求
 */
public class RouterRequest extends BaseRequest {

    public RouterRequest(RequestBuilder builder) {
        super(builder);
    }

    @Override
    public void preload(Context context) {
        // Preload is given the application context instead of the caller's, while request passes
        // the given context through unchanged.
        Context appCtx = context.getApplicationContext();
        generator.RequestExecutor.preload(appCtx, url, headers, params, cookies, extras, callback);
    }

    @Override
    public void request(Context context) {
        generator.RequestExecutor.request(context, url, headers, params, cookies, extras, callback);
    }
}
