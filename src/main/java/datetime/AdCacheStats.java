package datetime;

import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.IstImageAdCacheManager;
import com.meltezo.adv2.model.cache.bidding.BiddingCacheService;
import com.meltezo.base.sdk.ad.api.ICAdData;

import java.util.List;

/**
 * Short text of the ad caches for the hit reports and logs.
 */
public abstract class AdCacheStats {

    /**
     * Ad type and eCPM of each ad, e.g. "[1015:12.5,1008:3.0]".
     */
    public static String describe(List<?> ads) {
        StringBuilder sb = new StringBuilder("[");
        if (ads != null) {
            for (Object ad : ads) {
                if (sb.length() > 1) sb.append(',');
                ICAdData data = ad instanceof ICAdData ? (ICAdData) ad : null;
                if (data == null || data.getConfig() == null) {
                    sb.append("null");
                } else {
                    sb.append(data.getConfig().getAdType()).append(':').append(data.getConfig().getCoefEcpm());
                }
            }
        }
        return sb.append(']').toString();
    }

    /**
     * The given reward videos, or the waterfall cache when null.
     */
    public static String videoCacheInfo(List<?> ads) {
        return describe(ads != null ? ads : AdCacheManagerV2.getInstance().getAllCacheAdList());
    }

    /**
     * The given image ads, or the interstitial image cache when null.
     */
    public static String imageCacheInfo(List<?> ads) {
        return describe(ads != null ? ads : IstImageAdCacheManager.getInstance().getCacheData());
    }

    public static String getAllRewardVideoCacheInfo() {
        return "waterfall=" + videoCacheInfo(null) + ",bidding=" + describe(BiddingCacheService.getInstance().bidDataList);
    }

    /**
     * Counts, e.g. "video=3,bid=1,image=2".
     */
    public static String summary() {
        return "video=" + AdCacheManagerV2.getInstance().getAllCacheAdList().size()
                + ",bid=" + BiddingCacheService.getInstance().bidDataList.size()
                + ",image=" + IstImageAdCacheManager.getInstance().getCacheData().size();
    }
}
