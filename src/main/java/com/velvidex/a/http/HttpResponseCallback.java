package com.velvidex.a.http;

import androidx.annotation.Nullable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Answer of HttpClient.get, on the main thread. Subclass it with the reply's type as T: the reply
 * is parsed into that type.
 */
public abstract class HttpResponseCallback<T> {

    public abstract void onSuccess(T response, int statusCode);

    public abstract void onFailure(String error, @Nullable Throwable throwable);

    Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
