package com.meltezo.adv2.loader;

import com.meltezo.adv2.loader.convert.BaseResponse;
import com.meltezo.adv2.model.InnerDiyLockAdConfig;
import com.meltezo.adv2.model.task.HttpGlobalParamsBean;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The ad backend's calls. The gateway calls post their parameters as a JSON body with the access
 * key in a header; bid notices and the dispense call are plain GETs of a full URL.
 */
public interface SdkAdApiService {

    @POST
    Observable<BaseResponse> config(@Url String url, @Body Map<String, Object> params, @Header("accessKey") String accessKey);

    @POST
    Observable<BaseResponse> getAd(@Url String url, @Body Map<String, Object> params, @Header("accessKey") String accessKey);

    @POST
    Observable<BaseResponse<InnerDiyLockAdConfig>> diyLockAd(@Url String url, @Body Map<String, Object> params, @Header("accessKey") String accessKey);

    @POST
    Observable<HttpGlobalParamsBean> getGlobalParams(@Url String url, @Body Map<String, Object> params, @Header("accessKey") String accessKey);

    @GET
    Observable<Object> gdtBidApi(@Url String url);

    @GET
    Observable<HashMap> getRequest(@Url String url, @HeaderMap Map<String, String> headers);
}
