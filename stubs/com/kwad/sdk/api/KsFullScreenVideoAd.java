// Stand-in for the Kuaishou ad SDK's KsFullScreenVideoAd: showing it plays no video; it reports, on the
// main looper, play start, play end, then page dismissed. It is enabled until shown.
package com.kwad.sdk.api;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class KsFullScreenVideoAd {
    private final Map<String, Object> mediaExtra = new HashMap<>();
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    KsFullScreenVideoAd() {
        mediaExtra.put("llsid", UUID.randomUUID().toString());
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtra;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** playConfig: the app passes none. */
    public void showFullScreenVideoAd(Activity activity, Object playConfig) {
        final FullScreenVideoAdInteractionListener l = listener;
        shown = true;
        if (l == null) {
            return;
        }
        KsAdSDK.post(new Runnable() {
            @Override
            public void run() {
                l.onVideoPlayStart();
                l.onVideoPlayEnd();
                l.onPageDismiss();
            }
        });
    }
}
