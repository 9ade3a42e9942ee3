/*
 * Sends a Sigmob reward video bid for one bid slot. BiddingServiceDispatcher.bidConfig turns the
 * slot into a request config, and a reward wrapper built on the Activity loads it.
 */
package com.meltezo.adv2.model.cache.bidding.sig;

import android.app.Activity;

import com.meltezo.adv2.model.cache.bidding.BiddingServiceDispatcher;
import com.meltezo.adv2.model.video.CAdVideoSigmobReward;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BidConfigObj;

/** Bid requests to Sigmob: a reward video of a bid slot. */
public class SigBidReqService {

    public static void sendSigReard(BidConfigObj config, long requestTime, AdCallBack<CAdVideoData> adCallBack, Activity activity) {
        // The wrapper holds adCallBack, so the loaded ad or the failure is reported there rather
        // than returned.
        new CAdVideoSigmobReward(activity, BiddingServiceDispatcher.bidConfig(config), adCallBack).loadAd();
    }
}
