// Stand-in for the Sigmob ad SDK's WindRewardVideoAd: loadAd answers on the main looper (preloaded then
// loaded, or a load error for an empty placement id). Its eCPM is the request's "ecpm" option (the
// floor the app sends, in yuan) in cents, the unit the SDK reports. show plays no video and reports
// play start, play end, rewarded, then closed.
package com.sigmob.windad.rewardVideo;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;

import java.util.HashMap;

public final class WindRewardVideoAd {
    private final WindRewardAdRequest request;
    private WindRewardVideoAdListener listener;
    private boolean ready;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        this.request = request;
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void setCurrency(String currency) {
    }

    public boolean isReady() {
        return ready;
    }

    public String getEcpm() {
        Object floor = request.options == null ? null : request.options.get("ecpm");
        if (floor == null) {
            return null;
        }
        try {
            return String.valueOf(Math.round(Double.parseDouble(floor.toString()) * 100));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void loadAd() {
        final String id = request.placementId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(id)) {
                    listener.onRewardAdLoadError(new WindAdError(-1, "no fill"), id);
                    return;
                }
                ready = true;
                listener.onRewardAdPreLoadSuccess(id);
                listener.onRewardAdLoadSuccess(id);
            }
        });
    }

    public void show(HashMap<String, String> options) {
        if (!ready || listener == null) {
            return;
        }
        ready = false;
        final WindRewardVideoAdListener l = listener;
        final String id = request.placementId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onRewardAdPlayStart(id);
                l.onRewardAdPlayEnd(id);
                l.onRewardAdRewarded(new WindRewardInfo(), id);
                l.onRewardAdClosed(id);
            }
        });
    }
}
