// Stand-in for a Tanx ad SDK helper (its name in the SDK is tanxc_do) that reads an ad's type from its
// bid info. The stand-in's ads carry no creative, so their type is 0.
package com.alimm.tanx.core.utils;

import com.alimm.tanx.core.ad.bean.BidInfo;

public final class tanxc_do {
    private tanxc_do() {
    }

    public static int tanxc_do(BidInfo bidInfo) {
        return 0;
    }
}
