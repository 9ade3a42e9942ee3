// Stand-in for the Tanx ad SDK's ITanxRewardExpressAd: a loaded reward video ad.
package com.alimm.tanx.core.ad.ad.template.rendering.reward;

import android.app.Activity;

import com.alimm.tanx.core.ad.ad.reward.ITanxRewardVideoAd;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.core.request.TanxPlayerError;

import java.util.Map;

public interface ITanxRewardExpressAd {
    interface OnRewardAdListener {
        void onAdShow(ITanxRewardVideoAd ad);

        void onAdClicked(TanxAdView adView, ITanxRewardVideoAd ad);

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();

        void onVideoError(TanxPlayerError error);

        void onRewardArrived(boolean isReward, int rewardType, Map<String, Object> rewardExtra);

        void onClickCommitSuccess(ITanxRewardVideoAd ad);

        void onExposureCommitSuccess(ITanxRewardVideoAd ad);

        void onError(TanxError error);
    }

    void setOnRewardAdListener(OnRewardAdListener listener);

    void showAd(Activity activity);

    String getRequestId();

    int getAdType();

    TanxBiddingInfo getBiddingInfo();
}
