package com.meltezo.adv2.loader.convert;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.URL;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class MeltezoGsonConverterFactory extends Converter.Factory {

    /**
     * Builds the factory with a default Gson instance.
     */
    public static MeltezoGsonConverterFactory create() {
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static MeltezoGsonConverterFactory create(Gson gson) {
        // A null Gson fails here, when the factory is built, not at the first conversion.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new MeltezoGsonConverterFactory(gson);
    }

    private final Gson gson;
    private final ThreadLocal<String> url = new ThreadLocal<>();
    /**
     * The interceptor writes into this factory's url field, for the thread that runs the request
     * and then converts its answer. That field stays null until the interceptor is added to the
     * OkHttp client and a request passes through it.
     */
    private CustomInterceptor customInterceptor = new CustomInterceptor();

    private MeltezoGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public CustomInterceptor getCustomInterceptor() {
        return customInterceptor;
    }

    /**
     * Not static, so intercept can write the url field of the factory that created it.
     */
    public class CustomInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            URL url = new URL(request.url().toString());
            // Remember host and path of the request for the response converter
            MeltezoGsonConverterFactory.this.url.set(url.getHost() + url.getPath());
            return chain.proceed(request);
        }
    }


    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations,
                                                            Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        // The converter reads the url when it converts, so it logs the request whose answer it
        // reads.
        return new MeltezoGsonResponseBodyConverter<>(gson, adapter, url);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new MeltezoGsonRequestBodyConverter<>(gson, adapter);
    }

}
