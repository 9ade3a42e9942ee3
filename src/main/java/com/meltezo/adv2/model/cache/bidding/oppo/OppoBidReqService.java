package com.meltezo.adv2.model.cache.bidding.oppo;

import android.app.Activity;

import com.meltezo.adv2.model.cache.bidding.BiddingResultService;
import com.meltezo.adv2.model.cache.bidding.BiddingServiceDispatcher;
import com.meltezo.adv2.model.video.CAdVideoOppoReward;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BidConfigObj;

import creator.V2Log;

/**
 * Bids with OPPO: the request of a bid slot and its result. The network gives no price of its own
 * here, so the slot price stays; notices go to the URLs of the ad's plan.
 */
public class OppoBidReqService {

    public static void sendVideoReard(BidConfigObj config, long requestTime, AdCallBack<CAdVideoData> adCallBack, Activity activity) {
        new CAdVideoOppoReward(activity, BiddingServiceDispatcher.bidConfig(config), adCallBack).loadAd();
    }

    public static void setRealPrice(CAdVideoData data) {
        V2Log.log("adSdk oppo bid price " + data.getConfig().getOriginalEcpm());
    }

    public static void opWin(CAdVideoData data) {
        BiddingResultService.noticeWin(data);
    }

    /** A loss to a higher price; lowReq is the flag lostWin was given. */
    public static void opLost(CAdVideoData data, CAdVideoData winner, boolean lowReq, String from) {
        V2Log.log("adSdk oppo bid lose " + from);
        BiddingResultService.noticeLoss(data, winner, false);
    }
}
