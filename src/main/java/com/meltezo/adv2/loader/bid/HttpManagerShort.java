/*
 * Builds the OkHttp client and Retrofit instance behind BADApiServiceManager's bidding services.
 * The constructor creates one converter factory and passes it to initOkHttp, which installs its
 * custom interceptor. It then passes it to initRetrofit, which registers it as a converter. That
 * order is required because initRetrofit reads mOkHttp. Headers and timeouts are read once, when
 * the singleton is built.
 */
package com.meltezo.adv2.loader.bid;

import decode.ActivityUtils;

import creator.ApiUrls;

import cookie.AdSdkManager;

import android.os.Build;
import android.util.Log;

import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.adv2.loader.HttpCommonInterceptor;
import com.meltezo.adv2.loader.convert.MeltezoGsonConverterFactory;
import com.meltezo.adv2.model.cache.bidding.NullOnEmptyConverterFactory;

import content.AdLog;


import creator.V2Log;

import decode.ProxyUtils;
import decode.HexUtils;
import decode.StringUtils;

import default_.AdConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class HttpManagerShort {

    private OkHttpClient mOkHttp;
    private Retrofit mRetrofit;

    private HttpLoggingInterceptor mHttpLoggingInterceptor;

    public static class SingletonHolder {
        private static final HttpManagerShort INSTANCE = new HttpManagerShort();

        private SingletonHolder() {}

        public static HttpManagerShort getInstance() {
            return INSTANCE;
        }
    }

    public static HttpManagerShort getInstance() {
        return SingletonHolder.getInstance();
    }

    private HttpManagerShort() {
        MeltezoGsonConverterFactory converterFactory = MeltezoGsonConverterFactory.create();
        // Must run before initRetrofit, which passes mOkHttp to the Retrofit builder.
        initOkHttp(converterFactory);
        initRetrofit(converterFactory);
    }

    private void initOkHttp(MeltezoGsonConverterFactory converterFactory) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        UserProperty property = AdSdkManager.getAnalytics().getUserProperty();
        mHttpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // URL-decodes each log line so that encoded query strings read plainly. A
                // malformed percent sequence throws IllegalArgumentException, and the raw line is
                // then logged with the error message.
                try {
                    Log.d("httpmsg- ", URLDecoder.decode(message, "utf-8"));
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                    Log.d("httpmsg- ", message + e.getMessage());
                }
            }
        });
        // Bodies are logged only when AdLog.enabled is set; otherwise the interceptor stays
        // installed but logs nothing.
        mHttpLoggingInterceptor.setLevel(AdLog.enabled ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(mHttpLoggingInterceptor);
        // With no user property, the client gets only the logging interceptor: no common headers,
        // no custom interceptor, no retry setting, and OkHttp's default timeouts.
        if (property == null) {
            mOkHttp = builder.build();
            return;
        }

        // Falls back to the stored device id when oaid/imei is empty
        String deviceId = "";
        // API level 30 and above uses the OAID; older versions use the IMEI.
        if (android.os.Build.VERSION.SDK_INT > 29) {
            deviceId = property.getOaid();
        } else {
            deviceId = property.getImei();
        }
        if(StringUtils.isEmpty(deviceId)){
            deviceId = property.getDevice_id();
        }
        // The MD5 input is deviceId, app version, user id and SDK version concatenated with no
        // separators, so the deviceId chosen above feeds both this signature and the deviceId
        // header.
        String adSign = HexUtils.md5(deviceId+AdSdkManager.getAnalytics().getAppVersion()+property.getUserid()+ AdSdkManager.getAnalytics().getSdkVersion());
        // "appVersion" is added twice: first the version name from ActivityUtils, then analytics
        // getAppVersion. Which value is sent depends on how HttpCommonInterceptor.Builder handles
        // a repeated key. gps is always "0,0".
        HttpCommonInterceptor interceptor = new HttpCommonInterceptor.Builder()
                .addHeaderParams("deviceId", deviceId)
                .addHeaderParams("android_id", property.getAndroidId())
                .addHeaderParams("oaid", property.getOaid())
                .addHeaderParams("mac", property.getMac_Address())
                .addHeaderParams("brand", android.os.Build.BRAND)
                .addHeaderParams("gps", "0,0")
                .addHeaderParams("appVersion", ActivityUtils.getVersionName(AdSdkManager.getAnalytics().getApplication()))
                .addHeaderParams("os", "android")
                .addHeaderParams("channel", property.getActiveChannel())
                .addHeaderParams("romVersion", android.os.Build.VERSION.RELEASE)
                .addHeaderParams("osVersion", android.os.Build.VERSION.SDK_INT)
                .addHeaderParams("appId", property.getAppid())
                .addHeaderParams("userId", property.getUserid())
                .addHeaderParams("sdkVersion", AdSdkManager.getAnalytics().getSdkVersion())
                .addHeaderParams("appVersion", AdSdkManager.getAnalytics().getAppVersion())
                .addHeaderParams("useProxy", String.valueOf(ProxyUtils.isProxyEnabled(AdSdkManager.getAnalytics().getApplication())))
                .addHeaderParams("adSign", adSign)
                .addHeaderParams("model", Build.MODEL)
                .addHeaderParams("product", AdConstants.product)
                .build();

        // Both static timeouts take the configured biddingTimeout in milliseconds. For example, a
        // value of 800 gives 800 ms each for connect, write and read.
        DEFAULT_TIME_OUT = AdConfigData.getInstance().getConfig().biddingTimeout;
        DEFAULT_READ_TIME_OUT = AdConfigData.getInstance().getConfig().biddingTimeout;
        V2Log.log("adSdk bidtimerout :"+ DEFAULT_TIME_OUT);
        // Application interceptors run in the order added, so the logger sees each request before
        // the converter's interceptor and the header interceptor change it.
        builder.retryOnConnectionFailure(true)
                .addInterceptor(converterFactory.getCustomInterceptor())
                .addInterceptor(interceptor)
                .connectTimeout(DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.MILLISECONDS);

        mOkHttp = builder.build();
    }

    /**
     * Static fields are initialised before the constructor runs, so 1000 ms remains only when the
     * null-property path skips the assignment.
     */
    private static int DEFAULT_TIME_OUT = 1000;
    private static int DEFAULT_READ_TIME_OUT = 1000;

    private void initRetrofit(MeltezoGsonConverterFactory converterFactory) {
        // Retrofit asks converter factories in registration order, so NullOnEmptyConverterFactory
        // gets the first chance at each body before the Gson-based factory.
        mRetrofit = new Retrofit.Builder()
                .client(mOkHttp)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(converterFactory)
                .baseUrl(ApiUrls.getBpApiHost())
                .build();
    }

    /**
     * Each call builds a new proxy; BADApiServiceManager caches the result per interface.
     */
    public <T> T create(Class<T> cls) {
        return mRetrofit.create(cls);
    }

}
