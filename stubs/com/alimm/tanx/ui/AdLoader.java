// Part of the Tanx ad SDK stand-in: a reward video load answers on the main looper with one plain ad
// for the slot (loaded, then cached), or a 'no fill' error for a slot without a pid.
package com.alimm.tanx.ui;

import android.text.TextUtils;

import com.alimm.tanx.core.ad.ad.template.rendering.reward.ITanxRewardExpressAd;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.core.utils.UIThreadUtils;

import java.util.Collections;

final class AdLoader implements ITanxAdLoader {
    @Override
    public void loadRewardVideoAd(final TanxAdSlot adSlot, final OnRewardAdLoadListener<ITanxRewardExpressAd> listener) {
        UIThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (adSlot == null || TextUtils.isEmpty(adSlot.getPid())) {
                    listener.onError(new TanxError(-1, "no fill"));
                    return;
                }
                RewardAd ad = new RewardAd();
                listener.onLoaded(Collections.<ITanxRewardExpressAd>singletonList(ad));
                listener.onRewardVideoCached(ad);
            }
        });
    }
}
