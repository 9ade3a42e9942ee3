/*
 * Builds one OkHttp client and one Retrofit instance the first time getInstance is called, and
 * keeps them for the life of the process. PlanApiServiceManager uses create to make its API
 * proxies from them. The constructor must run initOkHttp before initRetrofit because the Retrofit
 * builder takes mOkHttp. One converter factory serves both roles: its interceptor is added to the
 * client and the factory itself parses bodies. Device and user fields are read once, when the
 * client is built, so later changes to the user property do not reach the headers.
 */
package com.meltezo.adv2.loader.adplan;

import decode.ProxyUtils;

import decode.StringUtils;

import decode.ActivityUtils;

import creator.ApiUrls;

import cookie.AdSdkManager;

import android.os.Build;
import android.util.Log;

import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.adv2.loader.HttpCommonInterceptor;
import com.meltezo.adv2.loader.convert.MeltezoGsonConverterFactory;

import content.AdLog;

import creator.V2Log;

import decode.HexUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 网络请求管理类
 */
public class HttpManagerPlan {

    private Retrofit mRetrofit;
    private OkHttpClient mOkHttp;

    private HttpLoggingInterceptor mHttpLoggingInterceptor;

    /**
     * 5000 ms is used for connecting. DEFAULT_READ_TIME_OUT is used for both the write and read
     * timeouts.
     */
    private static int DEFAULT_TIME_OUT = 5 * 1000;
    private static int DEFAULT_READ_TIME_OUT = 5 * 1000;

    public static HttpManagerPlan getInstance(){
        return SingletonHolder.getInstance();
    }

    public HttpManagerPlan(DefaultConstructorMarker tag) {
        this();
    }

    private HttpManagerPlan () {

        MeltezoGsonConverterFactory gsonConverterFactory = MeltezoGsonConverterFactory.create();
        initOkHttp(gsonConverterFactory);
        initRetrofit(gsonConverterFactory);

    }


    private void initOkHttp(MeltezoGsonConverterFactory converterFactory) {

        V2Log.log("adSdk getAd :"+DEFAULT_TIME_OUT);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        UserProperty userProperty = AdSdkManager.getAnalytics().getUserProperty();

        // Log lines are URL-decoded as UTF-8 for readability. A malformed percent sequence throws
        // IllegalArgumentException, and the raw message is logged instead.
        mHttpLoggingInterceptor = new HttpLoggingInterceptor(message -> {
            try {
                Log.d("httpmsg- ", URLDecoder.decode(message, "utf-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
                Log.d("httpmsg- ", message + e.getMessage());
            }
        });

        // Bodies are logged only when AdLog.enabled is set; otherwise the interceptor logs
        // nothing.
        mHttpLoggingInterceptor.setLevel(AdLog.enabled ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        builder.addInterceptor(mHttpLoggingInterceptor);


        // Without a user property, the client has only the logging interceptor. No headers, retry
        // setting or custom timeouts are applied, so OkHttp's default timeouts hold.
        if (null == userProperty) {
            mOkHttp = builder.build();
            return;
        }


        // Above API 29 the OAID is used, otherwise the IMEI. If the chosen value is empty,
        // device_id is used instead.
        String deviceId = Build.VERSION.SDK_INT > 29 ? userProperty.getOaid() : userProperty.getImei();

        if (StringUtils.isEmpty(deviceId)) {
            deviceId = userProperty.getDevice_id();
        }

        // The signature is the MD5 of deviceId, app version, user id and SDK version joined with
        // no separators, in that order. The same deviceId goes into the deviceId header, so both
        // must be derived the same way.
        String adSign = HexUtils.md5(deviceId + AdSdkManager.getAnalytics().getAppVersion() + userProperty.getUserid() + AdSdkManager.getAnalytics().getSdkVersion());


        //头部加入字段
        HttpCommonInterceptor headerInterceptor = new HttpCommonInterceptor.Builder()
                .addHeaderParams("deviceId",   deviceId)
                .addHeaderParams("android_id", userProperty.getAndroidId())
                .addHeaderParams("oaid",       userProperty.getOaid())
                .addHeaderParams("mac",        userProperty.getMac_Address())
                .addHeaderParams("brand",      Build.BRAND)
                .addHeaderParams("gps",        "0,0")
                .addHeaderParams("appVersion", ActivityUtils.getVersionName(AdSdkManager.getAnalytics().getApplication()))
                .addHeaderParams("os",         "android")
                .addHeaderParams("channel",    userProperty.getActiveChannel())
                .addHeaderParams("romVersion", Build.VERSION.RELEASE)
                .addHeaderParams("osVersion",  Build.VERSION.SDK_INT)
                .addHeaderParams("appId",      userProperty.getAppid())
                .addHeaderParams("userId",     userProperty.getUserid())
                .addHeaderParams("sdkVersion", AdSdkManager.getAnalytics().getSdkVersion())
                .addHeaderParams("appVersion", AdSdkManager.getAnalytics().getAppVersion())
                .addHeaderParams("useProxy",   String.valueOf(ProxyUtils.isProxyEnabled(AdSdkManager.getAnalytics().getApplication())))
                .addHeaderParams("adSign",     adSign)
                .build();

        // 这里可以添加一个retryOnConnectionFailure(true)来做重连，
        builder.retryOnConnectionFailure(true)
                .addInterceptor(converterFactory.getCustomInterceptor())
                .addInterceptor(headerInterceptor)
                .connectTimeout(DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.MILLISECONDS);
        // The interceptors run in the order they were added: logging, then the converter's
        // interceptor, then the headers.
        mOkHttp = builder.build();
    }


    private void initRetrofit(MeltezoGsonConverterFactory converterFactory) {
        // The base URL is read once, here, so a host change made after construction does not reach
        // this instance.
        mRetrofit = new Retrofit.Builder()
                .client(mOkHttp)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(converterFactory)
                .baseUrl(creator.ApiUrls.getAdUrlHost())
                .build();
    }


    /**
     * 去创建服务
     */
    public <T> T create(final Class<T> service) {
        // Each call makes a new proxy, which is why PlanApiServiceManager caches the result.
        return mRetrofit.create(service);
    }


    public static class SingletonHolder {

        /**
         * Built when SingletonHolder is first loaded, which happens on the first getInstance call.
         */
        private static final HttpManagerPlan INSTANCE = new HttpManagerPlan(null);

        private SingletonHolder() {}

        public static HttpManagerPlan getInstance() {
            return INSTANCE;
        }
    }

}
