// Stand-in for the Pangle ad SDK's TTNativeExpressAd: its view is a plain empty FrameLayout of the
// accepted size; render reports success then shown, and a click on the view reports a click.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

public final class TTNativeExpressAd {
    private final Map<String, Object> mediaExtra;
    private final AdSlot slot;
    private final FrameLayout view;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        this.mediaExtra = MediaExtra.of(slot);
        this.view = new FrameLayout(context);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, 0);
                }
            }
        });
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public View getExpressAdView() {
        return view;
    }

    public void render() {
        final ExpressAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        TTAdNative.post(new Runnable() {
            @Override
            public void run() {
                l.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
                l.onAdShow(view, 0);
            }
        });
    }

    /** The stand-in's ads carry no creative, so no image mode is known. */
    public int getImageMode() {
        return 0;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setSlideIntervalTime(int intervalMs) {
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtra;
    }

    public void destroy() {
        listener = null;
    }
}
