/*
 * Starts Taku reward video bids and logs the price of a Taku ad. sendVideoReward builds a request
 * config from the bid slot and loads a reward wrapper that answers through adCallBack.
 * setRealPrice changes nothing and only logs the slot's original eCPM.
 */
package com.meltezo.adv2.model.cache.bidding.taku;

import com.meltezo.adv2.model.cache.bidding.BiddingServiceDispatcher;
import com.meltezo.adv2.model.video.CAdVideoTakuReward;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BidConfigObj;

import creator.V2Log;

/** Bids with Taku: the request of a bid slot; its price stays the slot price. */
public class TakuBidService {

    public static void sendVideoReward(BidConfigObj config, long requestTime, AdCallBack<CAdVideoData> adCallBack) {
        new CAdVideoTakuReward(BiddingServiceDispatcher.bidConfig(config), adCallBack).loadAd();
    }

    public static void setRealPrice(CAdVideoData data) {
        V2Log.log("adSdk taku bid price " + data.getConfig().getOriginalEcpm());
    }
}
