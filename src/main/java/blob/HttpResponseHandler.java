/*
 * Delivers a request's callbacks on the given looper by posting them through an Android Handler.
 * HttpClient calls the package-private send methods from its worker thread, and each result post
 * runs onSuccess or onFailure followed by onFinish in one message.
 */
package blob;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Receives one request's result on the given looper: onStart, then onSuccess or onFailure, then
 * onFinish.
 */
public class HttpResponseHandler {
    public final Handler handler;
    public final boolean updateState;

    public HttpResponseHandler(Looper looper, boolean updateState) {
        this.handler = new Handler(looper);
        this.updateState = updateState;
    }

    public void onStart() {}

    public void onFinish() {}

    public void onSuccess(int statusCode, String responseBody, HashMap header) {}

    public void onFailure(Throwable e, String responseBody) {}

    /**
     * onStart runs in its own message, before the result message.
     */
    final void sendStart() {
        handler.post(this::onStart);
    }

    final void sendSuccess(final int statusCode, final String body, final HashMap header) {
        handler.post(() -> {
            onSuccess(statusCode, body, header);
            onFinish();
        });
    }

    final void sendFailure(final Throwable e, final String body) {
        handler.post(() -> {
            onFailure(e, body);
            onFinish();
        });
    }
}
