package datetime;

import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.base.sdk.ad.api.CAdVideoData;

import cookie.AdSourceUtil;
import core.ResultCallback;

public abstract class AdPoolFetcher {

    /**
     * Hands on the network of the best cached reward video, e.g. "kuaishou" for a 1018 ad; fails
     * while the cache is empty.
     */
    public static void fetch(ResultCallback callback) {
        CAdVideoData ad = AdCacheManagerV2.getInstance().getMaxEcpmAd();
        if (ad == null || ad.getConfig() == null) {
            callback.onFailed("no cached ad");
        } else {
            callback.onSuccess(AdSourceUtil.getSourceLabel(ad.getConfig().getAdType()));
        }
    }
}
