/*
 * Detects full-screen and reward video ads that were already seen, by keeping one string key per
 * ad in one of two static lists. Each isRepeat method builds a key and passes it, with its list,
 * to checkRepeat. It then stores back the list in the result, because checkRepeat may return a
 * trimmed copy instead of the same list. Any exception inside is logged, and the ad is then
 * reported as not repeated.
 */
package debug;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import cookie.AdTypes;
import creator.V2Log;

import java.util.ArrayList;
import java.util.List;

public abstract class RepeatChecker {

    /**
     * Keys already seen. These lists are replaced whenever checkRepeat trims, so outside code
     * should not keep a reference to them.
     */
    public static List<String> rewardIds = new ArrayList<>();
    public static List<String> fullIds = new ArrayList<>();

    /**
     * Size limit for the key lists. It is overwritten from AdConfigData each time a new key is
     * added, so 200 applies only until the first add.
     */
    public static int maxSet = 200;

    public static boolean isRepeatFullScreen(TTFullScreenVideoAd ad, BaseAdRequestConfig config) {
        boolean isContains = false;
        try {
            if (ad == null || ad.getMediaExtraInfo() == null) {
                return isContains;
            }
            // The key is the request id followed by the tag id. If either map entry is missing, a
            // NullPointerException is caught below and the method returns false.
            Pair<Boolean, List<String>> result = checkRepeat(
                    ad.getMediaExtraInfo().get("request_id").toString()
                    + ad.getMediaExtraInfo().get("tag_id").toString(),
                    fullIds, config);

            if (result == null) {
                return isContains;
            }
            fullIds = result.second;
            return result.first;
        } catch (Exception ex) {
            V2Log.error("adSdk tt repeat error ", ex);
        }
        return isContains;
    }

    public static boolean isRepeatRewardVideo(TTRewardVideoAd ad, BaseAdRequestConfig config) {
        boolean isContains = false;
        try {

            Pair<Boolean, List<String>> result = checkRepeat(AdTypes.requestKey(ad), rewardIds,
                    config);
            if (result == null) {
                return isContains;
            }
            rewardIds = result.second;
            return result.first;
        } catch (Exception ex) {
            V2Log.error("adSdk tt repeat error ", ex);
        }
        return isContains;
    }

    /**
     * Returns null for a null or empty key, and callers then answer false. Otherwise it returns
     * whether the key was already present, plus the list to keep. A present key is reported and
     * leaves the list unchanged. A new key is appended, and if the size then exceeds maxSet the
     * older part is dropped. Example: maxSet 200 and 201 entries, so only indices 101 to 200 are
     * kept, which is 100 keys.
     */
    public static Pair<Boolean, List<String>> checkRepeat(String key, List<String> arrayList,
            BaseAdRequestConfig config) {
        if (key == null || key.length() <= 0) {
            return null;
        }

        boolean isContains = arrayList.contains(key);
        if (isContains) {
            V2Log.debug("adSdk tt repeat " + config.getAdType() + "@@" + key);
            reportRepeat(key, config);
            return new Pair<>(isContains, arrayList);
        }
        arrayList.add(key);
        maxSet = AdConfigData.getInstance().getConfig().maxrSetNum;
        if (arrayList.size() > maxSet) {
            List<String> tempList = new ArrayList<>();
            for (int i = maxSet / 2 + 1; i < arrayList.size(); i++) {
                tempList.add(arrayList.get(i));
            }
            return new Pair<>(isContains, tempList);
        }
        return new Pair<>(isContains, arrayList);
    }

    /**
     * Empty hook, called once for each repeated key.
     */
    public static void reportRepeat(String key, BaseAdRequestConfig config) {
    }


}
