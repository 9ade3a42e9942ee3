package com.meltezo.base.sdk.ad.callback;

/**
 * Hands one value back to the caller.
 */
public interface DCall<T> {

    void back(T t);
}
