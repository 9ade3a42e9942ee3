// Stand-in for the Tanx ad SDK's ITanxRewardVideoAd.
package com.alimm.tanx.core.ad.ad.reward;

public interface ITanxRewardVideoAd {
    String getRequestId();
}
