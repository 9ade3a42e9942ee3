// Stand-in for the Noah ad SDK's RewardedVideoAd: getAd answers on the main looper (an ad with a session
// id made for the load, or an error for an empty slot id); show plays no video and reports shown,
// video start and end, rewarded, then closed.
package com.elravo.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public final class RewardedVideoAd {
    private final AdListener listener;
    private final String sessionId = UUID.randomUUID().toString();
    private boolean shown;

    private RewardedVideoAd(AdListener listener) {
        this.listener = listener;
    }

    public interface AdListener {
        void onAdLoaded(RewardedVideoAd ad);

        void onAdShown(RewardedVideoAd ad);

        void onAdClicked(RewardedVideoAd ad);

        void onAdClosed(RewardedVideoAd ad);

        void onAdError(AdError error);

        void onVideoStart(RewardedVideoAd ad);

        void onVideoEnd(RewardedVideoAd ad);

        void onRewarded(RewardedVideoAd ad);
    }

    public static void getAd(Activity activity, final String slotKey, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slotKey)) {
                    listener.onAdError(new AdError(-1, "no fill"));
                } else {
                    listener.onAdLoaded(new RewardedVideoAd(listener));
                }
            }
        });
    }

    /** The id of the load that gave this ad. */
    public String getSessionId() {
        return sessionId;
    }

    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        final RewardedVideoAd ad = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown(ad);
                listener.onVideoStart(ad);
                listener.onVideoEnd(ad);
                listener.onRewarded(ad);
                listener.onAdClosed(ad);
            }
        });
    }
}
