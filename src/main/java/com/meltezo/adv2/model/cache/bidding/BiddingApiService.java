/*
 * Sends bidding result URLs over the network. A lazily created shared instance looks up the API
 * interface through BADApiServiceManager and returns the gdtBidApi call as an Observable with the
 * shared scheduler transformer applied. Callers subscribe to that Observable themselves.
 */
package com.meltezo.adv2.model.cache.bidding;

import com.meltezo.adv2.loader.SdkAdApiService;
import com.meltezo.adv2.loader.bid.BADApiServiceManager;

import decode.RxTransformers;

import io.reactivex.Observable;

public class BiddingApiService {

    private SdkAdApiService getService() {
        return getService(SdkAdApiService.class);
    }
    public <T> T getService(Class<T> service) {
        return BADApiServiceManager.instance().getApiService(service);
    }

    private static BiddingApiService instance;
    public static BiddingApiService getInstance() {
        if (instance == null) instance = new BiddingApiService();
        return instance;
    }


    //上报广点通竞价结果
    public Observable<Object> reportBiddingResult(String trimmedUrl) {
        return getService()
                .gdtBidApi(trimmedUrl)
                .compose(RxTransformers.applySchedulers());
    }
}
