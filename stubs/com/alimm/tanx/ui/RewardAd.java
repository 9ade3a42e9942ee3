// Part of the Tanx ad SDK stand-in: a loaded reward video ad with a request id made for the load and no
// price. Showing it plays no video; it reports, on the main looper, shown, exposure committed, video
// complete, reward arrived, then closed.
package com.alimm.tanx.ui;

import android.app.Activity;

import com.alimm.tanx.core.ad.ad.reward.ITanxRewardVideoAd;
import com.alimm.tanx.core.ad.ad.template.rendering.reward.ITanxRewardExpressAd;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.utils.UIThreadUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class RewardAd implements ITanxRewardExpressAd, ITanxRewardVideoAd {
    private final String requestId = UUID.randomUUID().toString();
    private final TanxBiddingInfo biddingInfo = new TanxBiddingInfo();
    private OnRewardAdListener listener;
    private boolean shown;

    @Override
    public void setOnRewardAdListener(OnRewardAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAd(Activity activity) {
        final OnRewardAdListener l = listener;
        if (shown || l == null) {
            return;
        }
        shown = true;
        final RewardAd ad = this;
        UIThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                l.onAdShow(ad);
                l.onExposureCommitSuccess(ad);
                l.onVideoComplete();
                l.onRewardArrived(true, 0, new HashMap<String, Object>());
                l.onAdClose();
            }
        });
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public TanxBiddingInfo getBiddingInfo() {
        return biddingInfo;
    }
}
