/*
 * Builds an OkHttp request from a UrlRequest's URL and headers and enqueues it on the given
 * client, with every callback posted to the main looper through one Handler. onBegin is posted
 * before the call is enqueued, and each outcome posts its result and onEnd together in one task.
 * So the callback sees begin, then one outcome, then end, all on the main thread.
 */
package pool;

import android.os.Handler;
import android.os.Looper;

import backup.RequestCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads a URL with its headers off the main thread and calls the callback back on the main thread:
 * onBegin, then onResponse or onError (-201), then onEnd.
 */
public class NetworkLoader {
    public final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NetworkLoader(OkHttpClient client) {
        this.client = client;
    }

    public void load(NetworkRequest request, final RequestCallback callback) {
        Request.Builder builder = new Request.Builder().url(request.urlRequest.url);
        if (request.urlRequest.headers != null) {
            for (Map.Entry<String, String> header : request.urlRequest.headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        // Posted rather than called, so it runs on the main thread even when load is called from
        // another thread.
        mainHandler.post(callback::onBegin);
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> {
                    callback.onError(e, -201, e.getMessage());
                    callback.onEnd();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // Read in full on OkHttp's thread; any HTTP status, 4xx and 5xx included, goes to
                // onResponse, and only an IOException reaches onError.
                final String body = response.body() == null ? "" : response.body().string();
                final HashMap<String, String> headers = new HashMap<>();
                for (String name : response.headers().names()) {
                    // header(name) gives the last value, so a header sent several times keeps only
                    // one entry in the map.
                    headers.put(name, response.header(name));
                }
                // Closed once body and headers are copied out, before the posted task runs.
                response.close();
                mainHandler.post(() -> {
                    callback.onResponse(code, body, headers);
                    callback.onEnd();
                });
            }
        });
    }
}
