/*
 * Sends API requests through the shared HttpClient and reports their outcome to a RequestCallback.
 * request and send both end in execute. execute calls onBegin, checks readiness, packs the
 * arguments into an HttpRequest and enqueues it with a ResponseHandler bound to the main looper.
 * The public active flag is state shared with ResponseHandler, which uses it to allow a single
 * retry. Later failures come back through handleError to notifyFailure, which picks the error
 * code.
 */
package backup;

import android.content.Context;
import android.os.Looper;

import authorization.NetworkUtils;

import blob.HttpClient;
import blob.HttpRequest;

import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public class ApiRequester {

    /**
     * Taken from AuthManager's auth info at construction; if it is null, isReady stops every
     * request with code -206.
     */
    public Context context;
    public HttpClient httpClient = HttpClient.getInstance();

    /**
     * Starts true, and ResponseHandler clears it before retrying. Because the flag belongs to the
     * requester, that one retry is used up for all later requests on the same instance.
     */
    public boolean active = true;

    public ApiRequester() {
        this.context = com.baidu.oauth.sdkbqt.auth.AuthManager.getAuthInfo().getContext();
    }

    public static void handleError(ApiRequester requester, RequestCallback callback, Throwable throwable, String responseContent) {
        requester.notifyFailure(callback, throwable, responseContent);
    }

    public static boolean isActive(ApiRequester requester) {
        return requester.active;
    }

    public static boolean setActive(ApiRequester requester, boolean active) {
        requester.active = active;
        return active;
    }

    public void request(String action, RequestConfig config, RequestCallback callback) {
        send(action, config, null, null, callback);
    }

    /**
     * onBegin is always called, even when isReady stops the request. It is called again on a
     * retry, since ResponseHandler re-enters this method.
     */
    public void execute(final String action, final RequestConfig config, final HashMap params, final List extras,
                        final String tag, final int requestType, final RequestCallback callback) {
        callback.onBegin();
        if (!isReady(callback)) {
            return;
        }
        httpClient.enqueue(context, buildRequest(action, config, params, extras, tag, requestType), new ResponseHandler(this, Looper.getMainLooper(), callback.isEnabled(), callback, action, config, params, extras, tag, requestType));
    }

    public void send(String action, RequestConfig config, List extras, String tag, RequestCallback callback) {
        execute(action, config, null, extras, tag, 0, callback);
    }

    /**
     * The context check comes first because the network check needs the context. Either failure
     * calls onEnd itself, since no handler is enqueued to do it.
     */
    public final boolean isReady(RequestCallback callback) {
        if (context == null) {
            callback.onError(null, -206, "SDK未初始化");
            callback.onEnd();
            return false;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError(null, -203, "网络异常");
            callback.onEnd();
            return false;
        }
        return true;
    }

    public final HttpRequest buildRequest(String action, RequestConfig config, HashMap params, List extras, String tag, int requestType) {
        HttpRequest requestInfo = new HttpRequest();
        requestInfo.path = action;
        requestInfo.config = config;
        requestInfo.params = params;
        requestInfo.extras = extras;
        requestInfo.tag = tag;
        requestInfo.mode = requestType;
        return requestInfo;
    }

    public final void notifyFailure(RequestCallback callback, Throwable throwable, String responseContent) {
        // A null throwable or, for example, a timeout gives -201, while an
        // SSLPeerUnverifiedException gives -203. The match is by simple class name, so a subclass
        // of it still gets -201.
        int resultCode = -201;
        if (throwable != null) {
            // An unverified peer certificate is reported as a network error
            if (SSLPeerUnverifiedException.class.getSimpleName().equals(throwable.getClass().getSimpleName())) {
                resultCode = -203;
            }
        }
        callback.onError(throwable, resultCode, responseContent);
    }
}
