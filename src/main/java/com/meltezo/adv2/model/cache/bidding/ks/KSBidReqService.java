/*
 * Starts Kuaishou bid requests for one bid slot, as either a reward video or a full-screen video.
 * Each converts the slot through BiddingServiceDispatcher.bidConfig and hands the caller's
 * callback to the wrapper.
 */
package com.meltezo.adv2.model.cache.bidding.ks;

import android.app.Activity;

import com.meltezo.adv2.model.cache.bidding.BiddingServiceDispatcher;
import com.meltezo.adv2.model.video.CAdVideoKsFull;
import com.meltezo.adv2.model.video.CAdVideoKsReward;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BidConfigObj;

/** Bid requests to Kuaishou: a reward video or a full-screen video of a bid slot. */
public class KSBidReqService {

    public static void sendVideoReard(BidConfigObj config, long requestTime, AdCallBack<CAdVideoData> adCallBack, Activity activity) {
        // The Kuaishou wrappers take no activity; only the converted slot and the callback go in.
        new CAdVideoKsReward(BiddingServiceDispatcher.bidConfig(config), adCallBack).loadAd();
    }

    public static void sendFullVideoReard(BidConfigObj config, long requestTime, AdCallBack<CAdVideoData> adCallBack, boolean isReward, Activity activity) {
        // isReward goes to the full-screen wrapper as given.
        new CAdVideoKsFull(BiddingServiceDispatcher.bidConfig(config), isReward, adCallBack).loadAd();
    }
}
