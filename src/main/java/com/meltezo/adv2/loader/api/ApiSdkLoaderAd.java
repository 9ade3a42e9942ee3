/*
 * Builds the ad-gateway requests for ads, config and the lock-area ad. Each method collects
 * parameters from AdSdkManager's analytics and user property and calls the matching
 * SdkAdApiService method with the access key. It then returns the Observable with
 * RxTransformers.applySchedulers applied. Nothing is subscribed here, so the caller decides when
 * the request runs and handles its result and errors.
 */
package com.meltezo.adv2.loader.api;

import creator.ApiUrls;

import cookie.AdSdkManager;

import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.adv2.loader.adplan.PlanApiServiceManager;
import com.meltezo.adv2.loader.Params;
import com.meltezo.adv2.loader.SdkAdApiService;
import com.meltezo.adv2.loader.convert.BaseResponse;
import com.meltezo.adv2.model.InnerDiyLockAdConfig;



import decode.RxTransformers;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * Lazily created singleton. Its requests go through PlanApiServiceManager, not the
 * BADApiServiceManager used by ApiApParameter.
 */
public class ApiSdkLoaderAd {


    /**
     * Public generic accessor, so callers can reach other service interfaces from the same
     * PlanApiServiceManager as the private no-argument overload.
     */
    public <T> T getService(Class<T> cls){
        return PlanApiServiceManager.instance().getApiService(cls);
    }

    private SdkAdApiService getService(){
        return getService(SdkAdApiService.class);
    }


    /**
     * The holder's INSTANCE is built when the holder class is first initialised. JVM class
     * initialisation guarantees it is built once, without explicit locking.
     */
    public static class LoaderAdHolder {
        private static final ApiSdkLoaderAd INSTANCE = new ApiSdkLoaderAd();

        private LoaderAdHolder() {}

        public static ApiSdkLoaderAd getInstance() {
            return INSTANCE;
        }
    }

    public static ApiSdkLoaderAd getInstance() {
        return LoaderAdHolder.getInstance();
    }

    private ApiSdkLoaderAd() {}

    /**
     * appId here comes from analytics getAppId, not from userProperty getAppid as in the other
     * methods. jsDomainName is always sent empty. appPkgName is added only when the user property
     * is not locked, so a locked user gets a map of three entries.
     */
    public Observable<BaseResponse> getAd(int posId){
        Map<String,Object> map = new HashMap<>();
        map.put("appId",AdSdkManager.getAnalytics().getAppId());
        map.put("posId",posId);
        map.put("jsDomainName","");
        if(!AdSdkManager.getAnalytics().getUserProperty().isLock){
            map.put("appPkgName",AdSdkManager.getAnalytics().getApplication().getPackageName());
        }

        return getService().getAd(ApiUrls.withPath("ap-gateway/ap/v1.1/getAd"),map,AdSdkManager.getAnalytics().getAccessKey())
                .compose(RxTransformers.applySchedulers());
    }


    /**
     * Sends the same four parameters as ApiApParameter.getGlobalParams, but to the v1.2 gateway
     * path built with ApiUrls.withPath, and returns the Observable instead of invoking a callback.
     */
    public Observable<BaseResponse> getConfig(){
        UserProperty userProperty = AdSdkManager.getAnalytics().getUserProperty();
        Params params = Params.gen()
                .put("appId", userProperty.getAppid())
                .put("accessKey", AdSdkManager.getAnalytics().getAccessKey())
                .put("appPkgName", userProperty.getVestPackage())
                .put("isLockedByApi", userProperty.isLock);

        return getService().config(ApiUrls.withPath("ap-gateway/ap/v1.2/getConfig"), params.params(),AdSdkManager.getAnalytics().getAccessKey())
                .compose(RxTransformers.applySchedulers());
    }

    /**
     * Unlike getConfig, the map carries userId and sdkVersion but not accessKey, which travels
     * only as the separate argument.
     */
    public Observable<BaseResponse<InnerDiyLockAdConfig>> getInnerDiyLockAd() {
        UserProperty property = AdSdkManager.getAnalytics().getUserProperty();
        Params params = Params.gen()
                .put("userId", property.getUserid())
                .put("appId", property.getAppid())
                .put("appPkgName", property.getVestPackage())
                .put("sdkVersion", AdSdkManager.getAnalytics().getSdkVersion())
                .put("isLockedByApi", property.isLock);


        return getService().diyLockAd(ApiUrls.withPath("ap-gateway/ap/v1/getLockAreaAd"),params.params(),AdSdkManager.getAnalytics().getAccessKey())
                .compose(RxTransformers.applySchedulers());

    }

}
