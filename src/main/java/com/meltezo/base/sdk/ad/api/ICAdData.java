package com.meltezo.base.sdk.ad.api;

import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

/**
 * What the caches need of any loaded ad.
 */
public interface ICAdData {

    BaseAdRequestConfig getConfig();

    long getCreateTime();

    void setCache(boolean cache);
}
