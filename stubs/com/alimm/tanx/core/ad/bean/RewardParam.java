// Stand-in for the Tanx ad SDK's RewardParam: the reward settings of a request.
package com.alimm.tanx.core.ad.bean;

public final class RewardParam {
    final boolean first;
    final boolean second;
    final boolean third;

    public RewardParam(boolean first, boolean second, boolean third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
