/*
 * Receives the outcome of one enqueued request and relays it to the RequestCallback. It keeps
 * every argument of the original execute call so the same request can be sent again. Success
 * passes status, body and headers to onResponse, and onFinish closes with onEnd. On failure, a 304
 * HttpException first clears the requester's active flag. If the flag is still set, it is cleared
 * and the request re-executed; otherwise the error goes to notifyFailure.
 */
package backup;

import android.os.Looper;

import blob.HttpException;
import blob.HttpResponseHandler;

import java.util.HashMap;
import java.util.List;

public class ResponseHandler extends HttpResponseHandler {

    public final ApiRequester requester;
    public final RequestCallback callback;
    public final String path;
    public final RequestConfig config;
    public final HashMap params;
    public final List extras;
    public final String tag;
    public final int mode;

    public ResponseHandler(ApiRequester requester, Looper looper, boolean updateState, RequestCallback callback,
                           String action, RequestConfig config, HashMap params, List extras,
                           String tag, int requestType) {
        super(looper, updateState);
        this.requester = requester;
        this.callback = callback;
        this.path = action;
        this.config = config;
        this.params = params;
        this.extras = extras;
        this.tag = tag;
        this.mode = requestType;
    }

    @Override
    public void onStart() {}

    @Override
    public void onFinish() {
        callback.onEnd();
    }

    @Override
    public void onSuccess(int statusCode, String responseBody, HashMap header) {
        callback.onResponse(statusCode, responseBody, header);
    }

    @Override
    public void onFailure(Throwable e, String responseBody) {
        // A failed request is retried once, except after a 304 response
        if (e instanceof HttpException) {
            if (((HttpException) e).statusCode == 304) {
                ApiRequester.setActive(requester, false);
            }
        }
        // For example, a first failure with status 500 finds active true, clears it and re-sends.
        // A second failure, or a first 304, goes to handleError and yields code -201.
        if(ApiRequester.isActive(requester)) {
            ApiRequester.setActive(requester, false);
            requester.execute(path, config, params, extras, tag, mode, callback);
        } else {
            ApiRequester.handleError(requester, callback, e, responseBody);
        }
    }
}
