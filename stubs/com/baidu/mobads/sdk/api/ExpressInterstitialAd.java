// Stand-in for the Baidu ad SDK's ExpressInterstitialAd: load answers on the main looper (loaded and
// cached, or no ad for an empty ad place id); show reports exposed, then closed.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class ExpressInterstitialAd {
    private final String adPlaceId;
    private final Map<String, Object> adData = new HashMap<>();
    private ExpressInterstitialListener listener;
    private boolean ready;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public interface InterAdDownloadWindowListener {
        void adDownloadWindowShow();

        void adDownloadWindowClose();

        void onADPermissionShow();

        void onADPermissionClose();

        void onADPrivacyClick();

        void onADPrivacyClose();
    }

    /**
     * The listener is dropped here, so its download window callbacks never come, unlike the real
     * SDK.
     */
    public void setDownloadListener(InterAdDownloadWindowListener listener) {
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public Object getAdDataForKey(String key) {
        return adData.get(key);
    }

    /**
     * Fills for any non-empty ad place id with no network request, and request_id is the only ad
     * data it sets.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(adPlaceId)) {
                    listener.onNoAd(-1, "no fill");
                    return;
                }
                adData.put("request_id", UUID.randomUUID().toString());
                ready = true;
                listener.onADLoaded();
                listener.onAdCacheSuccess();
            }
        });
    }

    public void show() {
        if (!ready || listener == null) {
            return;
        }
        ready = false;
        final ExpressInterstitialListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onADExposed();
                l.onAdClose();
            }
        });
    }
}
