/*
 * Declares the loading operations that an ad SDK adapter must supply: insert, splash, video, a
 * video paired with an insert, and the highest eCPM. Each load reports back through the AdCallBack
 * it is given rather than through a return value. Only splash loading takes an Activity.
 */
package com.meltezo.base.sdk.ad.abs;

import android.app.Activity;

import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.api.CAdSplashData;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

/**
 * The loader contract of the ad SDK: one implementation serves the insert, splash and video ads.
 */
public abstract class AbsAdLoader {

    public abstract void loadInsertAd(BaseAdRequestConfig config, AdCallBack<CAdData> callBack);

    public abstract void loadSplash(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdSplashData> callBack);

    public abstract void loadVideo(BaseAdRequestConfig config, AdCallBack<CAdVideoData> callBack);

    /**
     * Two requests are made in one call, each with its own config and its own callback.
     */
    public abstract void loadVideoWithInsertAd(BaseAdRequestConfig insertConfig, AdCallBack<CAdData> insertCallBack,
                                               BaseAdRequestConfig videoConfig, AdCallBack<CAdVideoData> videoCallBack);

    /**
     * Returns a boxed Double, so the result can be null.
     */
    public abstract Double getMaxECpm();
}
