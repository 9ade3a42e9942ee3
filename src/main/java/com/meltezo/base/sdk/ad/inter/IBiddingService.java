/*
 * Loads reward videos per network. loadRewardVideo works from a request config, and
 * sendVideoReward works from a bid slot with a network type, tolerance and backup flag. Both
 * report through AdCallBack, and setRealPrice acts on a loaded ad's data.
 */
package com.meltezo.base.sdk.ad.inter;

import android.app.Activity;

import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.config.BidConfigObj;

/**
 * Loads bid and waterfall video ads per network and sets their real price.
 */
public interface IBiddingService {

    void loadRewardVideo(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdVideoData> callBack);

    void sendVideoReward(boolean isBackUp, Integer bidAdType, BidConfigObj config, long tolerance, Activity activity,
                         AdCallBack<CAdVideoData> callBack);

    void setRealPrice(CAdVideoData data);
}
