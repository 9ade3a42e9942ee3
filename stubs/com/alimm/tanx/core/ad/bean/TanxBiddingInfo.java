// Stand-in for the Tanx ad SDK's TanxBiddingInfo: an ad's bid price. The app's requests name no price,
// so the stand-in's ads bid 0.
package com.alimm.tanx.core.ad.bean;

public class TanxBiddingInfo {
    private long adPrice;

    public long getAdPrice() {
        return adPrice;
    }
}
