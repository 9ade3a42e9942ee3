package com.meltezo.adv2.model.cache.bidding.vivo;

import com.meltezo.adv2.model.cache.bidding.BiddingResultService;
import com.meltezo.adv2.model.cache.bidding.tt.TTLoseType;
import com.meltezo.base.sdk.ad.api.CAdVideoData;

import creator.V2Log;

/**
 * Bid results of vivo ads. The network gives no price of its own here, so the slot price stays;
 * win and loss notices go to the URLs of the ad's plan.
 */
public class VVRspService {

    public static void setRealPrice(CAdVideoData data) {
        V2Log.log("adSdk vivo bid price " + data.getConfig().getOriginalEcpm());
    }

    public static void vvWin(CAdVideoData data) {
        BiddingResultService.noticeWin(data);
    }

    public static void vvLose(CAdVideoData data, CAdVideoData winner, TTLoseType loseType, String from) {
        V2Log.log("adSdk vivo bid lose " + loseType + " " + from);
        BiddingResultService.noticeLoss(data, winner, loseType == TTLoseType.TimeOut);
    }
}
