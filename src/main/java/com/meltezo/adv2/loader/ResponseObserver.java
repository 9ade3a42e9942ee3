package com.meltezo.adv2.loader;

import creator.V2Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one backend call: the answer goes to onSuccess, an error to onFailure.
 */
public abstract class ResponseObserver<T> implements Observer<T> {

    /** The tag is not used; callers pass null. */
    public ResponseObserver(Object tag) {
    }

    public abstract void onSuccess(T t);

    public void onFailure(Throwable e) {
        V2Log.log("adSdk request failed: " + e);
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {
    }
}
