/*
 * Starts a vivo reward video bid. BiddingServiceDispatcher.bidConfig turns the slot into a request
 * config, and a vivo reward wrapper built on the given Activity loads it and reports to
 * adCallBack.
 */
package com.meltezo.adv2.model.cache.bidding.vivo;

import android.app.Activity;

import com.meltezo.adv2.model.cache.bidding.BiddingServiceDispatcher;
import com.meltezo.adv2.model.video.CAdVideoVivoReward;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BidConfigObj;

/** Bid requests to vivo: a reward video of a bid slot. */
public class VVBidReqService {

    public static void sendVideoReard(BidConfigObj config, long requestTime, AdCallBack<CAdVideoData> adCallBack, Activity activity) {
        new CAdVideoVivoReward(activity, BiddingServiceDispatcher.bidConfig(config), adCallBack).loadAd();
    }
}
