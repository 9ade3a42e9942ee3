/*
 * One shared client sends GET requests through OkHttp and delivers every outcome on the main
 * thread. get rewrites the URL's origin when the host property is set, then adds params as query
 * parameters and headers, and enqueues the call. Network errors, non-2xx codes, an empty body and
 * parse errors all end in onFailure; a parsed body ends in onSuccess together with the HTTP code.
 */
package com.velvidex.a.http;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET requests whose JSON reply is parsed into the callback's type. The system property
 * {@value #HOST_SETTING} (e.g. http://127.0.0.1:8080), when set, replaces the scheme, host and
 * port of every request.
 */
public class HttpClient {

    public static final String HOST_SETTING = "velvidex.a.http.host";

    /**
     * Volatile for the double-checked lock in getInstance, so that no thread sees a partly built
     * instance.
     */
    private static volatile HttpClient sInstance;

    private final OkHttpClient mClient = new OkHttpClient();
    private final Gson mGson = new Gson();
    /**
     * Posting through this handler is what puts every callback on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static HttpClient getInstance() {
        if (sInstance == null) {
            synchronized (HttpClient.class) {
                if (sInstance == null) {
                    sInstance = new HttpClient();
                }
            }
        }
        return sInstance;
    }

    public <T> void get(String url, @Nullable Map<String, String> headers, @Nullable Map<String, String> params,
                        HttpResponseCallback<T> callback) {
        // HttpUrl.get throws on a malformed URL. That happens on the caller's thread, before any
        // callback is called; the same holds for a malformed host property below.
        HttpUrl httpUrl = HttpUrl.get(url);
        String host = System.getProperty(HOST_SETTING);
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (host != null && !host.isEmpty()) {
            HttpUrl to = HttpUrl.get(host);
            urlBuilder.scheme(to.scheme()).host(to.host()).port(to.port());
        }
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(urlBuilder.build());
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // header replaces any earlier value of the same name.
                request.header(e.getKey(), e.getValue());
            }
        }
        mClient.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                mMainHandler.post(() -> callback.onFailure(e.getMessage(), e));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                int code = response.code();
                try {
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        mMainHandler.post(() -> callback.onFailure("HTTP " + code, null));
                        return;
                    }
                    // Gson returns null for an empty body, and the next check turns that into a
                    // failure.
                    T result = mGson.fromJson(body, callback.getType());
                    if (result == null) {
                        mMainHandler.post(() -> callback.onFailure("empty reply", null));
                        return;
                    }
                    mMainHandler.post(() -> callback.onSuccess(result, code));
                } catch (Exception e) {
                    mMainHandler.post(() -> callback.onFailure("parse failed: " + e.getMessage(), e));
                } finally {
                    // Closing in finally releases the response on every path, including the early
                    // returns.
                    response.close();
                }
            }
        });
    }
}
