package com.meltezo.adv2.model.cache.bidding.tt;

import com.meltezo.adv2.model.cache.bidding.BiddingResultService;
import com.meltezo.base.sdk.ad.api.CAdVideoData;

import creator.V2Log;

/**
 * Bid results of Pangle ads. The network gives no price of its own here, so the slot price stays;
 * win and loss notices go to the URLs of the ad's plan.
 */
public class TTRspService {

    public static void setRealPrice(CAdVideoData data) {
        V2Log.log("adSdk tt bid price " + data.getConfig().getOriginalEcpm());
    }

    public static void ttWin(CAdVideoData data) {
        BiddingResultService.noticeWin(data);
    }

    public static void ttLose(CAdVideoData data, CAdVideoData winner, TTLoseType loseType, int winnerType, String from) {
        V2Log.log("adSdk tt bid lose " + loseType + " to " + winnerType + " " + from);
        BiddingResultService.noticeLoss(data, winner, loseType == TTLoseType.TimeOut);
    }
}
