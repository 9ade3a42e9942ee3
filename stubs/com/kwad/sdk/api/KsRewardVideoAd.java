// Stand-in for the Kuaishou ad SDK's KsRewardVideoAd: showing it plays no video; it reports, on the
// main looper, play start, play end, reward verified, then page dismissed. It is enabled until shown.
package com.kwad.sdk.api;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class KsRewardVideoAd {
    private final Map<String, Object> mediaExtra = new HashMap<>();
    private RewardAdInteractionListener listener;
    private boolean shown;

    KsRewardVideoAd() {
        mediaExtra.put("llsid", UUID.randomUUID().toString());
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoSkipToEnd(long playDuration);

        void onVideoPlayStart();

        void onRewardVerify();

        void onRewardVerify(Map<String, Object> extraInfo);

        void onRewardStepVerify(int taskType, int currentTaskStatus);

        void onExtraRewardVerify(int extraRewardType);
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtra;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** playConfig: the app passes none. */
    public void showRewardVideoAd(Activity activity, Object playConfig) {
        final RewardAdInteractionListener l = listener;
        shown = true;
        if (l == null) {
            return;
        }
        KsAdSDK.post(new Runnable() {
            @Override
            public void run() {
                l.onVideoPlayStart();
                l.onVideoPlayEnd();
                l.onRewardVerify();
                l.onPageDismiss();
            }
        });
    }
}
