/*
 * Retrofit converter that reads the whole response body as a string, logs it with the URL held in
 * a thread-local, and parses it with the TypeAdapter.
 */
package com.meltezo.adv2.loader.convert;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import creator.V2Log;
import okhttp3.ResponseBody;
import retrofit2.Converter;

/**
 * Reads a JSON answer with Gson, logging it with the request's host and path.
 */
final class MeltezoGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;
    /**
     * Read per thread, so the logged URL is whatever the calling thread last stored, or null if it
     * stored none.
     */
    private final ThreadLocal<String> url;

    MeltezoGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, ThreadLocal<String> url) {
        this.gson = gson;
        this.adapter = adapter;
        this.url = url;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            String body = value.string();
            V2Log.log("adSdk response " + url.get() + ": " + body);
            return adapter.fromJson(body);
        } finally {
            // The body is closed even when reading or parsing throws.
            value.close();
        }
    }
}
