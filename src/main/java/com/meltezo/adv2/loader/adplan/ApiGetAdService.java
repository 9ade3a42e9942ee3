/*
 * Builds the request to the ad-strategy getUser endpoint and returns it as an Observable that
 * AdUserService subscribes to. The SdkAdApiService proxy comes from PlanApiServiceManager, which
 * creates it once through HttpManagerPlan and reuses it afterwards. The request parameters are
 * taken from the analytics object and the caller's arguments.
 */
package com.meltezo.adv2.loader.adplan;

import creator.ApiUrls;

import cookie.AdSdkManager;

import com.meltezo.adv2.loader.SdkAdApiService;
import com.meltezo.adv2.loader.convert.BaseResponse;

import decode.RxTransformers;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class ApiGetAdService {

    public static class LoaderAdHolder {
        /**
         * 在访问 LoaderAdHolder 的时候 创建一次对象 INSTANCE
         */
        private static final ApiGetAdService INSTANCE =
                new ApiGetAdService(null);

        private LoaderAdHolder() {}

        public static ApiGetAdService getInstance() { return INSTANCE; }
    }

    public static ApiGetAdService getInstance() {
        return ApiGetAdService.LoaderAdHolder.getInstance();
    }


    public  <T> T getService(Class<T> serviceCls){
        // Delegates to the shared cache, so repeated calls for one interface return the same
        // proxy.
        return PlanApiServiceManager.instance().getApiService(serviceCls);
    }

    public ApiGetAdService(DefaultConstructorMarker tag) {
        this();
    }

    private ApiGetAdService(){ }

    private SdkAdApiService getService() {
        return getService(SdkAdApiService.class);
    }

    /**
     * 激励视频 广告策略接口
     */

    public Observable<BaseResponse> getUser(String posId, String playVersion) {

        Map<String, Object> params = new HashMap<>();
        params.put("appId", AdSdkManager.getAnalytics().getAppId());
        params.put("posId", posId);
        // A null or empty playVersion is left out of the request rather than sent blank.
        if (null != playVersion && playVersion.length() > 0)
            params.put("playVersion", playVersion);
        params.put("jsDomainName", "");

        // The package name is sent only when the user property is not locked. getUserProperty() is
        // dereferenced here without a null check.
        if(!AdSdkManager.getAnalytics().getUserProperty().isLock)
            params.put("appPkgName", AdSdkManager.getAnalytics().getApplication().getPackageName());

        // The access key goes as a separate argument, not in params. The path is resolved through
        // ApiUrls.withPath, and the RxTransformers schedulers are applied to the returned stream.
        return getService().getAd(creator.ApiUrls.withPath("ap-gateway/ap/v1/getUser"), params,AdSdkManager.getAnalytics().getAccessKey())
                .compose(RxTransformers.applySchedulers());
    }



}
