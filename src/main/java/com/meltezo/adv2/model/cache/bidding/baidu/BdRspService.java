package com.meltezo.adv2.model.cache.bidding.baidu;

import com.meltezo.base.sdk.ad.api.CAdVideoData;

import cookie.AdTypes;
import creator.V2Log;

/**
 * Bid results of Baidu video ads. The network gives no price of its own here, so the slot price
 * stays.
 */
public class BdRspService {

    public static void setRealPrice(CAdVideoData data) {
        V2Log.log("adSdk baidu bid price " + data.getConfig().getOriginalEcpm());
    }

    /** Reports a delivered Baidu video ad: its tier (slot price) won. */
    public static void reportToVideoBd(CAdVideoData data) {
        if (data != null && AdTypes.isBaidu(data)) {
            V2Log.log("adSdk baidu video win " + data.getConfig().getPosId() + " ecpm " + data.getConfig().getCoefEcpm());
        }
    }
}
