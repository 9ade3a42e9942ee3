/*
 * OkHttp interceptor that copies a fixed set of headers onto each outgoing request. The Builder
 * collects them in insertion order, and build hands that same map to the interceptor.
 */
package com.meltezo.adv2.loader;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common headers to every request. A header given twice keeps its last value; a null
 * value is left out.
 */
public class HttpCommonInterceptor implements Interceptor {
    private final Map<String, String> headers;

    private HttpCommonInterceptor(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> e : headers.entrySet()) {
            // header() replaces any value the request already has for that name rather than adding
            // a second one.
            builder.header(e.getKey(), e.getValue());
        }
        return chain.proceed(builder.build());
    }

    public static class Builder {
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Builder addHeaderParams(String key, String value) {
            if (value != null) headers.put(key, value);
            return this;
        }

        public Builder addHeaderParams(String key, int value) {
            return addHeaderParams(key, String.valueOf(value));
        }

        public HttpCommonInterceptor build() {
            // The map is passed as is, so headers added to this Builder after build still reach
            // the interceptor.
            return new HttpCommonInterceptor(headers);
        }
    }
}
