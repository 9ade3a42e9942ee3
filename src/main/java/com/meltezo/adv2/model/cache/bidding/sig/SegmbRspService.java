package com.meltezo.adv2.model.cache.bidding.sig;

import com.meltezo.adv2.model.cache.bidding.BiddingResultService;
import com.meltezo.base.sdk.ad.api.CAdVideoData;

import cookie.AdTypes;
import creator.V2Log;

/**
 * Bid results of Sigmob ads. The ad takes its price from the SDK when it loads
 * (CAdVideoSigmobReward); win notices go to the URL of the ad's plan.
 */
public class SegmbRspService {

    public static void setRealPrice(CAdVideoData data) {
        V2Log.log("adSdk sigmob bid price " + data.getConfig().getOriginalEcpm());
    }

    public static void segWin(CAdVideoData data) {
        BiddingResultService.noticeWin(data);
    }

    /** Called with the ad that was delivered: when it is not a Sigmob ad, Sigmob took part and lost. */
    public static void segLose(CAdVideoData delivered) {
        if (delivered != null && !AdTypes.isSigmob(delivered)) {
            V2Log.log("adSdk sigmob bid lose to " + delivered.getAdType());
        }
    }
}
