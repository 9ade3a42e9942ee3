package com.meltezo.adv2.model.cache.bidding.baidu;

import com.meltezo.base.sdk.ad.api.CAdData;

import creator.V2Log;

/** Reports a delivered Baidu interstitial: its tier (slot price) won. */
public class BdIstReportService {

    public static void istBdRpt(CAdData data) {
        if (data != null && data.getConfig() != null && String.valueOf(data.getAdType()).startsWith("1101")) {
            V2Log.log("adSdk baidu insert win " + data.getConfig().getPosId() + " ecpm " + data.getConfig().getCoefEcpm());
        }
    }
}
