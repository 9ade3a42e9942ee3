package com.meltezo.adv2.loader.api;

import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.adv2.loader.ADApiServiceManager;
import com.meltezo.adv2.loader.Params;
import com.meltezo.adv2.loader.SdkAdApiService;
import com.meltezo.adv2.loader.convert.BaseResponse;
import com.meltezo.adv2.model.InnerDiyLockAdConfig;

import cookie.SdkContext;

import creator.ApiHosts;

import decode.RxTransformers;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * Lazily created singleton. Its requests go through ADApiServiceManager, not the
 * BADApiServiceManager used by ApiApParameter.
 */
public class ApiSdkLoaderAd {


    public <T> T getService(Class<T> cls){
        return ADApiServiceManager.instance().getApiService(cls);
    }

    private SdkAdApiService getService(){
        return getService(SdkAdApiService.class);
    }


    /**
     * The holder class is initialised only on the first getInstance call, so the instance is
     * created lazily and exactly once by class loading.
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

    public Observable<BaseResponse> getAd(int posId){
        Map<String,Object> map = new HashMap<>();
        map.put("appId",SdkContext.instance().getAppId());
        map.put("posId",posId);
        map.put("jsDomainName","");
        // appPkgName is left out entirely when the user is locked. When it is sent, it is the host
        // application's real package name, unlike getConfig, which sends the vest package.
        if(!SdkContext.instance().getUserProperty().isLock){
            map.put("appPkgName",SdkContext.instance().getApplication().getPackageName());
        }

        return getService().getAd(ApiHosts.withPath("ap-gateway/ap/v1.1/getAd"),map,SdkContext.instance().getAccessKey())
                .compose(RxTransformers.responseTransformer());
    }


    public Observable<BaseResponse> getConfig(){
        UserProperty userProperty = SdkContext.instance().getUserProperty();
        Params params = Params.gen()
                .put("appId", userProperty.getAppid())
                .put("accessKey", SdkContext.instance().getAccessKey())
                .put("appPkgName", userProperty.getVestPackage())
                .put("isLockedByApi", userProperty.isLock);

        return getService().config(ApiHosts.withPath("ap-gateway/ap/v1.2/getConfig"), params.params(),SdkContext.instance().getAccessKey())
                .compose(RxTransformers.responseTransformer());
    }

    /**
     * Unlike getConfig, this request carries userId and sdkVersion and puts no accessKey in the
     * params.
     */
    public Observable<BaseResponse<InnerDiyLockAdConfig>> getInnerDiyLockAd() {
        UserProperty property = SdkContext.instance().getUserProperty();
        Params params = Params.gen()
                .put("userId", property.getUserid())
                .put("appId", property.getAppid())
                .put("appPkgName", property.getVestPackage())
                .put("sdkVersion", SdkContext.instance().getSdkVersion())
                .put("isLockedByApi", property.isLock);


        return getService().diyLockAd(ApiHosts.withPath("ap-gateway/ap/v1/getLockAreaAd"),params.params(),SdkContext.instance().getAccessKey())
                .compose(RxTransformers.responseTransformer());

    }

}
