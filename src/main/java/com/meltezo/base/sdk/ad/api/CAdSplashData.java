/*
 * Holds what every splash wrapper shares: the request config, its creation time, a cache flag, a
 * load time and the listener that renderSplash forwards events to. Subclasses load in their own
 * way and implement only renderSplash. The ad type is read from the config.
 */
package com.meltezo.base.sdk.ad.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.meltezo.base.sdk.ad.callback.SplashAdListener;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

/**
 * A loaded splash ad: its config, and rendering into a container with a splash listener.
 */
public abstract class CAdSplashData implements ICAdData {

    /**
     * Set once when the object is built, in epoch milliseconds. This is the value getCreateTime
     * gives the caches.
     */
    private final long createTime = System.currentTimeMillis();
    private boolean cache;
    protected long loadTime;
    protected final BaseAdRequestConfig config;
    /**
     * Null until setSplashAdListener is called, which is why the subclasses check it before each
     * event.
     */
    protected SplashAdListener splashAdListener;

    protected CAdSplashData(BaseAdRequestConfig config) {
        this.config = config;
    }

    @Override
    public BaseAdRequestConfig getConfig() {
        return config;
    }

    public int getAdType() {
        return config.getAdType();
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    public boolean isCache() {
        return cache;
    }

    @Override
    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public void setSplashAdListener(SplashAdListener splashAdListener) {
        this.splashAdListener = splashAdListener;
    }

    /**
     * Call only after a load has succeeded; the container receives the ad's view.
     */
    public abstract void renderSplash(Activity activity, ViewGroup container);
}
