package com.meltezo.adv2.model.cache.bidding.ks;

import com.meltezo.adv2.model.cache.bidding.BiddingResultService;
import com.meltezo.base.sdk.ad.api.CAdVideoData;

import creator.V2Log;

/**
 * Bid results of Kuaishou ads. The network gives no price of its own here, so the slot price
 * stays; win and loss notices go to the URLs of the ad's plan.
 */
public class KSRspService {

    public static void setRealPrice(CAdVideoData data) {
        V2Log.log("adSdk ks bid price " + data.getConfig().getOriginalEcpm());
    }

    public static void ksWin(CAdVideoData data) {
        BiddingResultService.noticeWin(data);
    }

    public static void ksLost(CAdVideoData data, CAdVideoData winner, String from) {
        V2Log.log("adSdk ks bid lose " + from);
        BiddingResultService.noticeLoss(data, winner, winner == null);
    }
}
