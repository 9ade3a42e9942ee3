/*
 * Fetches the global parameter config and hands it to a ResultCallback rather than returning an
 * Observable. getGlobalParams builds a parameter map from the SDK user property and access key. It
 * sends the map through the SdkAdApiService proxy that BADApiServiceManager builds on
 * HttpManagerShort's Retrofit instance, then turns the response into exactly one onSuccess or
 * onFailed call.
 */
package com.meltezo.adv2.loader.api;

import creator.ApiUrls;

import cookie.AdSdkManager;

import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.adv2.loader.Params;
import com.meltezo.adv2.loader.ResponseObserver;
import com.meltezo.adv2.loader.SdkAdApiService;
import com.meltezo.adv2.loader.bid.BADApiServiceManager;
import com.meltezo.adv2.model.task.GlobalParamsBean;
import com.meltezo.adv2.model.task.HttpGlobalParamsBean;


import core.ResultCallback;


import decode.RxTransformers;

public class ApiApParameter {

    public static void getGlobalParams(ResultCallback callBack){
        UserProperty userProperty = AdSdkManager.getAnalytics().getUserProperty();
        Params params = Params.gen()
                .put("appId", userProperty.getAppid())
                .put("accessKey", AdSdkManager.getAnalytics().getAccessKey())
                .put("appPkgName", userProperty.getVestPackage())
                .put("isLockedByApi", userProperty.isLock);

        // The access key goes both into the parameter map and as a separate argument to the
        // service method.
        getService().getGlobalParams(ApiUrls.apParameterUrl("ap-parameter/parameter/getConfig"), params.params(),AdSdkManager.getAnalytics().getAccessKey()).compose(RxTransformers.applySchedulers()).subscribe(new ResponseObserver<HttpGlobalParamsBean>(null) {
            @Override
            public void onSuccess(HttpGlobalParamsBean httpGlobalParamsBean) {
                // Success needs both a non-null body and non-null data. Otherwise the failure text
                // still has a fixed shape, for example "code:null message:null" when the whole
                // body is null.
                if(httpGlobalParamsBean!=null && httpGlobalParamsBean.data!=null){
                    GlobalParamsBean data = httpGlobalParamsBean.data;
                    callBack.onSuccess(data);
                }else{
                    callBack.onFailed("code:"+(httpGlobalParamsBean==null?"null":httpGlobalParamsBean.code)+" message:"+(httpGlobalParamsBean==null?"null":httpGlobalParamsBean.message));
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // Transport and parse errors also reach the caller as a plain string, the
                // throwable's toString.
                callBack.onFailed(e.toString());
            }
        });
    }

    private static SdkAdApiService getService(){
        return BADApiServiceManager.instance().getApiService(SdkAdApiService.class);
    }

    /**
     * Private constructor: the class is used only through its static method.
     */
    private ApiApParameter(){

    }
}
