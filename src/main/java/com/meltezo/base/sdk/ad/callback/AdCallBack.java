package com.meltezo.base.sdk.ad.callback;

/**
 * Answer of one ad load: the loaded ad, or the reason it failed.
 */
public interface AdCallBack<T> {

    void onAdLoad(T t);

    void onAdFail(String msg);
}
