/*
 * Starts Tanx reward video bids and writes the price the Tanx SDK bid back into the ad's config.
 * The price comes from the SDK ad's bidding info and is divided by 100 before it is stored as the
 * config's eCPM.
 */
package com.meltezo.adv2.model.cache.bidding.tanx;

import com.alimm.tanx.core.ad.ad.template.rendering.reward.ITanxRewardExpressAd;
import com.meltezo.adv2.model.cache.bidding.BiddingServiceDispatcher;
import com.meltezo.adv2.model.video.CAdVideoTanxReward;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BidConfigObj;

/** Bids with Tanx: the request of a bid slot, and the price the SDK bid for it (in cents). */
public class TanxBidService {

    public static void sendVideoReward(BidConfigObj config, long requestTime, AdCallBack<CAdVideoData> adCallBack) {
        new CAdVideoTanxReward(BiddingServiceDispatcher.bidConfig(config), adCallBack).loadAd();
    }

    public static void setRealPrice(CAdVideoData data) {
        // Only a Tanx reward express ad carries bidding info. Any other entity, or null, fails the
        // instanceof check and leaves the eCPM unchanged.
        if (data.getAdEntity() instanceof ITanxRewardExpressAd) {
            ITanxRewardExpressAd ad = (ITanxRewardExpressAd) data.getAdEntity();
            if (ad.getBiddingInfo() != null && ad.getBiddingInfo().getAdPrice() > 0) {
                // For example, a bid price of 1250 becomes an eCPM of 12.5. A missing or
                // non-positive price keeps the slot price.
                data.getConfig().setEcpm(ad.getBiddingInfo().getAdPrice() / 100d);
            }
        }
    }
}
