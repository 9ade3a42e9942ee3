/*
 * Starts Baidu bid requests for one bid slot, as either a reward video or a full-screen video.
 * Each converts the slot through BiddingServiceDispatcher.bidConfig and hands the caller's
 * callback to the Baidu wrapper.
 */
package com.meltezo.adv2.model.cache.bidding.baidu;

import android.app.Activity;

import com.meltezo.adv2.model.cache.bidding.BiddingServiceDispatcher;
import com.meltezo.adv2.model.video.CAdFullBaiduReward;
import com.meltezo.adv2.model.video.CAdVideoBaiduReward;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BidConfigObj;

/** Bid requests to Baidu: a reward video or a full-screen video of a bid slot. */
public class BdBidReqService {

    public static void sendVideoReard(BidConfigObj config, long requestTime, AdCallBack<CAdVideoData> adCallBack, Activity activity) {
        new CAdVideoBaiduReward(activity, BiddingServiceDispatcher.bidConfig(config), adCallBack).loadAd();
    }

    public static void sendFullVideoReard(BidConfigObj config, long requestTime, AdCallBack<CAdVideoData> adCallBack, Activity activity) {
        // Same flow as the reward request, but with the full-screen wrapper, and no reward flag is
        // passed, unlike the GDT and Kuaishou full-screen requests.
        new CAdFullBaiduReward(activity, BiddingServiceDispatcher.bidConfig(config), adCallBack).loadAd();
    }
}
