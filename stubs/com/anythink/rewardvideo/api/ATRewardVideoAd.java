// Stand-in for the Taku (AnyThink) ad SDK's ATRewardVideoAd: load answers on the main looper (loaded,
// or failed for an empty placement id); show plays no video and reports play start, play end, reward,
// then closed.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.Map;
import java.util.UUID;

public final class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;
    private Map<String, Object> localExtra;
    private ATAdInfo adInfo;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /**
     * The extras are stored but never read here, while the real SDK passes local extras on to the
     * ad networks when it loads.
     */
    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return adInfo != null;
    }

    /**
     * Fills at once for any non-empty placement id with no network request, unlike the real SDK.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    listener.onRewardedVideoAdFailed(new AdError("-1", "no fill"));
                    return;
                }
                adInfo = new ATAdInfo(UUID.randomUUID().toString());
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public void show(Activity activity) {
        final ATAdInfo info = adInfo;
        final ATRewardVideoListener l = listener;
        if (info == null || l == null) {
            return;
        }
        adInfo = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onRewardedVideoAdPlayStart(info);
                l.onRewardedVideoAdPlayEnd(info);
                l.onReward(info);
                l.onRewardedVideoAdClosed(info);
            }
        });
    }
}
