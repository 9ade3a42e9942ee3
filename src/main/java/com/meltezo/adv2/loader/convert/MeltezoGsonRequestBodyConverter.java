/*
 * Retrofit converter that turns a request object into a JSON string with the given TypeAdapter. It
 * wraps that string as a RequestBody typed application/json with UTF-8.
 */
package com.meltezo.adv2.loader.convert;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Converter;

/**
 * Writes a request body as JSON with Gson.
 */
final class MeltezoGsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    MeltezoGsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) {
        // toJson builds the whole JSON string in memory before the body is created.
        return RequestBody.create(adapter.toJson(value), JSON);
    }
}
