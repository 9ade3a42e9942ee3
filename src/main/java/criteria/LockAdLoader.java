/*
 * Static entry point for lock ads: loadLockAd hands the request to the shared LockAdPool. track
 * has an empty body, so preload has no effect.
 */
package criteria;

import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import crypto.LockAdCallback;

public abstract class LockAdLoader {
    public static void track(String eventid) {
    }

    public static void preload() {
        track("13011302");
    }

    public static void loadLockAd(BaseAdRequestConfig requestConfig, LockAdCallback callback) {
        LockAdPool.getInstance().loadAds(requestConfig, callback);
    }
}
