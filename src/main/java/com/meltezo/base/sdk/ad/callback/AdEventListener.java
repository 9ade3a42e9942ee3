package com.meltezo.base.sdk.ad.callback;

import android.view.View;

/**
 * Events of a shown non-video ad.
 */
public interface AdEventListener {

    void onAdShow();

    void onAdClick(View view);

    void onAdClose();

    void onAdSkip();

    void timeOver();

    void onRenderFail();
}
