// Stand-in for the Pangle ad SDK's TTFullScreenVideoAd: showing it plays no video; it reports, on the
// main looper, shown, video complete, then closed.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import java.util.Map;

public final class TTFullScreenVideoAd {
    private final Map<String, Object> mediaExtra;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(AdSlot slot) {
        this.mediaExtra = MediaExtra.of(slot);
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the listener, so no download event ever arrives; the real SDK reports progress to it
     * for ads that download an app.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtra;
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        final FullScreenVideoAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        TTAdNative.post(new Runnable() {
            @Override
            public void run() {
                l.onAdShow();
                l.onVideoComplete();
                l.onAdClose();
            }
        });
    }
}
