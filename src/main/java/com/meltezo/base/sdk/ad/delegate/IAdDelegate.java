package com.meltezo.base.sdk.ad.delegate;

import android.app.Activity;
import android.view.ViewGroup;

import com.meltezo.base.sdk.ad.api.CAdData;

/**
 * Renders one kind of ad (template, draw, native) into a container and tells its owner when the
 * ad has rendered and when it is clicked.
 */
public abstract class IAdDelegate {
    private Runnable renderImageCall;
    private Runnable adClickCall;

    public void setRenderImageCall(Runnable renderImageCall) {
        this.renderImageCall = renderImageCall;
    }

    public void setAdClickCall(Runnable adClickCall) {
        this.adClickCall = adClickCall;
    }

    public void renderAd(CAdData adData, Activity realContext, ViewGroup container) {
    }

    public void onDestroy() {
    }

    protected void invokeRenderImageCall() {
        if (renderImageCall != null) renderImageCall.run();
    }

    protected void invokeAdClickCall() {
        if (adClickCall != null) adClickCall.run();
    }
}
