package com.meltezo.base.sdk.ad.callback;

/**
 * Events of a splash ad rendered into a container.
 */
public interface SplashAdListener {

    void onAdShow();

    void onAdClick();

    void onAdSkip();

    void onAdTimeOver();
}
