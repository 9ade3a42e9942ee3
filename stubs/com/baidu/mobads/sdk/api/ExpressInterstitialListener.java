// Stand-in for the Baidu ad SDK's ExpressInterstitialListener.
package com.baidu.mobads.sdk.api;

public interface ExpressInterstitialListener {
    void onADLoaded();

    /**
     * This stub never calls the click, failure or landing-page callbacks.
     */
    void onAdClick();

    void onAdClose();

    void onAdFailed(int errorCode, String message);

    void onNoAd(int errorCode, String message);

    void onADExposed();

    void onADExposureFailed();

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onLpClosed();
}
