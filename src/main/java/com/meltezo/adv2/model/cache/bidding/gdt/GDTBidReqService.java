/*
 * Starts GDT bid requests for one bid slot, as either a reward video or a full-screen video. Each
 * converts the slot through BiddingServiceDispatcher.bidConfig and hands the caller's callback to
 * the GDT wrapper.
 */
package com.meltezo.adv2.model.cache.bidding.gdt;

import android.app.Activity;

import com.meltezo.adv2.model.cache.bidding.BiddingServiceDispatcher;
import com.meltezo.adv2.model.video.CAdDataGDTFullScreenVideoInteraction;
import com.meltezo.adv2.model.video.CAdVideoGdtReward;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BidConfigObj;

/** Bid requests to GDT: a reward video or a full-screen video of a bid slot. */
public class GDTBidReqService {

    public static void sendVideoReard(BidConfigObj config, long requestTime, AdCallBack<CAdVideoData> adCallBack, Activity activity) {
        new CAdVideoGdtReward(activity, BiddingServiceDispatcher.bidConfig(config), adCallBack).loadAd();
    }

    /**
     * isReward goes to the full-screen wrapper unchanged; the reward request takes no such flag.
     */
    public static void sendFullVideoReard(BidConfigObj config, long requestTime, AdCallBack<CAdVideoData> adCallBack, boolean isReward, Activity activity) {
        new CAdDataGDTFullScreenVideoInteraction(activity, BiddingServiceDispatcher.bidConfig(config), isReward, adCallBack).loadAd();
    }
}
