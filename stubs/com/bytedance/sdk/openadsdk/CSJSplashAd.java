// Stand-in for the Pangle ad SDK's CSJSplashAd: a loaded splash ad for one slot. Shown into a container,
// it adds a plain view and reports, on the main looper, shown, then closed when its 5 s count-down ends.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

public final class CSJSplashAd {
    final AdSlot slot;
    private SplashAdListener listener;

    CSJSplashAd(AdSlot slot) {
        this.slot = slot;
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void showSplashView(ViewGroup container) {
        container.addView(new View(container.getContext()));
        final SplashAdListener l = listener;
        if (l == null) {
            return;
        }
        TTAdNative.post(new Runnable() {
            @Override
            public void run() {
                l.onSplashAdShow(CSJSplashAd.this);
            }
        });
        TTAdNative.postDelayed(new Runnable() {
            @Override
            public void run() {
                l.onSplashAdClose(CSJSplashAd.this, 2);
            }
        }, 5000);
    }
}
