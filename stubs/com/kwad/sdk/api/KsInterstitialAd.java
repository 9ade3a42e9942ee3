// Stand-in for the Kuaishou ad SDK's KsInterstitialAd: showing it reports, on the main looper, shown,
// then page dismissed.
package com.kwad.sdk.api;

import android.app.Activity;

public final class KsInterstitialAd {
    private AdInteractionListener listener;

    KsInterstitialAd() {
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** playConfig: the app passes none. */
    public void showInterstitialAd(Activity activity, Object playConfig) {
        final AdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        KsAdSDK.post(new Runnable() {
            @Override
            public void run() {
                l.onAdShow();
                l.onAdClosed();
                l.onPageDismiss();
            }
        });
    }
}
