/*
 * Reads the request id and the tiered flag from the extra-info map of interstitial and reward
 * video ads, and passes the ids to RepeatChecker to flag repeats. One shared static id list is
 * kept for each ad kind. Every lookup catches its own errors and answers null or false instead of
 * throwing.
 */
package counter;

import android.util.Pair;

import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import creator.V2Log;
import debug.RepeatChecker;

import java.util.ArrayList;
import java.util.List;

public abstract class AdRequestIdHelper {
    /**
     * Id list for reward video ads, replaced by the list that RepeatChecker returns after each
     * check.
     */
    public static List<String> requestedIds = new ArrayList<>();
    public static List<String> interstitialRequestIds = new ArrayList<>();

    public static String getRequestId(UnifiedInterstitialAD ad) {
        try {
            // A missing key gives null, and a failing lookup or a non-String value throws inside
            // the try, which also ends in null.
            Object requestIdVal = ad.getExtraInfo().get("request_id");
            if (requestIdVal != null) {
                return (String) requestIdVal;
            }
        } catch (Exception e) {
            V2Log.info("adSdk 获取gdt id err");
        }
        return null;
    }

    public static String getRewardRequestId(RewardVideoAD ad) {
        try {
            Object requestIdVal = ad.getExtraInfo().get("request_id");
            if (requestIdVal != null) {
                return (String) requestIdVal;
            }
        } catch (Exception e) {
            V2Log.info("adSdk 获取gdt id err");
        }
        return null;
    }

    public static String getTieredReq(RewardVideoAD ad) {
        try {
            // Unlike the id lookups, this accepts a value of any type and converts it with
            // toString.
            Object tieredReqVal = ad.getExtraInfo().get("is_tiered_req");
            if (tieredReqVal != null) {
                return tieredReqVal.toString();
            }
        } catch (Exception e) {
            V2Log.warn("adSdk 获取gdt tiered_req err");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断请求id是否已经有过展示 -- 过滤广点通插屏重复广告
     */
    public static boolean isRepeatInterstitial(UnifiedInterstitialAD ad, BaseAdRequestConfig adRequestConfig) {
        try {
            String requestId = getRequestId(ad);
            // The id may be null here. The returned Pair holds the repeat verdict first and the
            // list to keep second, and a null Pair counts as not repeated.
            Pair pair = RepeatChecker.checkRepeat(requestId, interstitialRequestIds, adRequestConfig);
            if (pair == null) return false;
            boolean res = (Boolean) pair.first;
            interstitialRequestIds = (List<String>) pair.second;
            return res;
        } catch (Exception e) {
            V2Log.error("adSdk tt repeat error ", e);
        }
        return false;
    }

    /**
     * 判断请求id是否已经有过展示 -- 过滤广点通激励视频重复广告
     */
    public static boolean isRepeatReward(RewardVideoAD ad, BaseAdRequestConfig adRequestConfig) {
        try {
            String requestId = getRewardRequestId(ad);
            // Same flow as the interstitial check but against the reward list, so ids from the two
            // ad kinds never mix.
            Pair pair = RepeatChecker.checkRepeat(requestId, requestedIds, adRequestConfig);
            if (pair == null) return false;
            boolean res = (Boolean) pair.first;
            requestedIds = (List<String>) pair.second;
            return res;
        } catch (Exception e) {
            V2Log.error("adSdk tt repeat error ", e);
        }
        return false;
    }
}
