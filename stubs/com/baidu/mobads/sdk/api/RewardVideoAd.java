// Stand-in for the Baidu ad SDK's RewardVideoAd: load answers on the main looper (loaded, then video
// downloaded, or failed for an empty ad place id); show plays no video and reports shown, completion,
// reward, then closed.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class RewardVideoAd {
    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private final Map<String, Object> adData = new HashMap<>();
    private boolean ready;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdSkip(float playScale);

        void onRewardVerify(boolean rewardVerify, Map<String, Object> info);

        void onAdLoaded();
    }

    /**
     * The download policy, user id, extra info and request parameters are all dropped here, while
     * the real SDK sends them with its request.
     */
    public void setDownloadAppConfirmPolicy(int policy) {
    }

    public void setUserId(String userId) {
    }

    public void setExtraInfo(String extraInfo) {
    }

    public void setRequestParameters(RequestParameters parameters) {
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
                if (TextUtils.isEmpty(adPlaceId)) {
                    listener.onAdFailed("no fill");
                    return;
                }
                adData.put("request_id", UUID.randomUUID().toString());
                ready = true;
                listener.onAdLoaded();
                listener.onVideoDownloadSuccess();
            }
        });
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                listener.playCompletion();
                listener.onRewardVerify(true, new HashMap<String, Object>());
                listener.onAdClose(1f);
            }
        });
    }
}
