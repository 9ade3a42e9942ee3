package com.meltezo.adv2.model.cache.bidding.gdt;

import com.meltezo.adv2.model.cache.bidding.BiddingResultService;
import com.meltezo.base.sdk.ad.api.CAdVideoData;

import creator.V2Log;

/**
 * Bid results of GDT ads. The network gives no price of its own here, so the slot price stays;
 * win and loss notices go to the URLs of the ad's plan.
 */
public class GDTRspService {

    public static void setRealPrice(CAdVideoData data) {
        V2Log.log("adSdk gdt bid price " + data.getConfig().getOriginalEcpm());
    }

    public static void gdtWin(CAdVideoData data) {
        BiddingResultService.noticeWin(data);
    }

    /** A loss to a higher price; lowReq is the flag lostWin was given. */
    public static void gdtLose(CAdVideoData data, CAdVideoData winner, GdtLoseType loseType, int winnerType, boolean lowReq, String from) {
        V2Log.log("adSdk gdt bid lose " + loseType + " to " + winnerType + " " + from);
        BiddingResultService.noticeLoss(data, winner, false);
    }

    /** The loss of an ad that timed out in the cache. */
    public static void sendLoss(CAdVideoData data) {
        BiddingResultService.noticeLoss(data, null, true);
    }
}
