/*
 * Classifies ad entries by the leading digits of their numeric ad type or of a bid markup string,
 * maps them to short channel names, and builds request keys from the media extra info of TT ad
 * objects. Each type check turns the int ad type into its decimal string and tests prefixes, so
 * 1083xxxx and 1015xxxx both pass the csj test. The comparators order entries by coefficient eCPM
 * from highest to lowest and break exact ties with per-channel values read from AdConfigData's
 * shared config; the sort methods apply them in place.
 */
package cookie;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.api.CAdVideoData;

import creator.V2Log;

import java.util.Collections;
import java.util.List;

public abstract class AdTypes {


    /**
     * 返回视频渠道
     */
    public static String channelName(CAdVideoData videoData){
        // Yields the empty string when the data or its config is null; otherwise maps the config's
        // ad type through channelNameByType.
        return videoData != null && videoData.getConfig() !=null ? channelNameByType(videoData.getConfig().getAdType()) : "";
    }

    /**
     * 根据广告类型返回渠道名
     */
    public static String channelNameByType(int adType){
        // Prefix tests run in the order csj, gdt, ks, baidu, and the first match wins: 108301
        // starts with 1083 and gives "csj", 101801 gives "ks", and a type matching none gives the
        // empty string. The gdt test reuses isGdtAdm, so both 1008 and 1084 prefixes give "gdt".
        return isCsjPrefix(adType + "") ? "csj" : isGdtAdm(adType + "") ? "gdt"
                : isKsType(adType + "") ? "ks"
                : isBaiduType(adType + "") ? "baidu" : "";
    }

    /**
     * Picks a tie-break value from the shared config by ad-type prefix: 1084 gives gdtENum, 1083
     * csjENum, 1019 ksENum, and anything else 0. The three prefixes cannot overlap, so at most one
     * branch assigns. A 1015 or 1018 type falls through to 0 even though the channel checks group
     * it with 1083 or 1019.
     */
    public static  int getEcpmEnum(CAdData data){
        int rd = 0;
        if ((data.getAdType() + "").startsWith("1084")){
            rd = AdConfigData.getInstance().getConfig().gdtENum;
        }

        if ((data.getAdType() + "").startsWith("1083")){
            rd = AdConfigData.getInstance().getConfig().csjENum;
        }

        if ((data.getAdType() + "").startsWith("1019")){
            rd = AdConfigData.getInstance().getConfig().ksENum;
        }
        return rd;
    }
    /**
     * Same mapping for video data; it reads getAdType from the data itself, while the is* checks
     * below read it from getConfig().
     */
    public static  int getEcpmEnum(CAdVideoData data){
        int rd = 0;
        if ((data.getAdType() + "").startsWith("1084")){
            rd = AdConfigData.getInstance().getConfig().gdtENum;
        }

        if ((data.getAdType() + "").startsWith("1083")){
            rd = AdConfigData.getInstance().getConfig().csjENum;
        }

        if ((data.getAdType() + "").startsWith("1019")){
            rd = AdConfigData.getInstance().getConfig().ksENum;
        }
        return rd;
    }

    /**
     * Builds "request_id@tag_id" from the ad's media extra info, or the empty string when the ad
     * or that map is null. Both keys must be present, since toString is called on each looked-up
     * value.
     */
    public static String requestKey(TTRewardVideoAd ttRewardVideoAd) {
        String key = "";
        if (ttRewardVideoAd != null && ttRewardVideoAd.getMediaExtraInfo() != null) {
            key = ttRewardVideoAd.getMediaExtraInfo().get("request_id").toString() + "@" + ttRewardVideoAd.getMediaExtraInfo().get("tag_id").toString();
        }
        return key;
    }

    /**
     * Replaces the fallback s only for the three TT ad classes with non-null extra info, and joins
     * the two values with no separator, unlike the "@" form above: request_id "r1" and tag_id "t9"
     * give "r1t9". Exceptions are not caught here.
     */
    public static String resolveKey(CAdData data, String s) {
        if (!(data == null || data.getAdEntity() == null)) {
            if (data.getAdEntity() instanceof TTRewardVideoAd) {
                TTRewardVideoAd rewardVideoAd = (TTRewardVideoAd) data.getAdEntity();
                if (rewardVideoAd.getMediaExtraInfo() != null) {
                    s = rewardVideoAd.getMediaExtraInfo().get("request_id").toString() + rewardVideoAd.getMediaExtraInfo().get("tag_id").toString();
                }
            } else if (data.getAdEntity() instanceof TTFullScreenVideoAd) {
                TTFullScreenVideoAd fullScreenVideoAd = (TTFullScreenVideoAd) data.getAdEntity();
                if (fullScreenVideoAd.getMediaExtraInfo() != null) {
                    s = fullScreenVideoAd.getMediaExtraInfo().get("request_id").toString() + fullScreenVideoAd.getMediaExtraInfo().get("tag_id").toString();
                }
            } else if (data.getAdEntity() instanceof TTNativeExpressAd) {
                TTNativeExpressAd expressAd = (TTNativeExpressAd) data.getAdEntity();
                if (expressAd.getMediaExtraInfo() != null) {
                    s = expressAd.getMediaExtraInfo().get("request_id").toString() + expressAd.getMediaExtraInfo().get("tag_id").toString();
                }
            }
        }
        return s;
    }

    /**
     * Passes null as the fallback, so non-TT entities and null data yield null.
     */
    public static String requestKey(CAdVideoData data) {
        return resolveKey(data, null);
    }

    /**
     * Same logic as the CAdData overload, but any exception is logged through V2Log and turns the
     * result into null rather than the fallback s.
     */
    public static String resolveKey(CAdVideoData data, String s) {
        try {
            if (data == null || data.getAdEntity() == null) {
                return s;
            }
            if (data.getAdEntity() instanceof TTRewardVideoAd) {
                TTRewardVideoAd rewardVideoAd = (TTRewardVideoAd) data.getAdEntity();
                if (!(rewardVideoAd == null || rewardVideoAd.getMediaExtraInfo() == null)) {
                    s = rewardVideoAd.getMediaExtraInfo().get("request_id").toString() + rewardVideoAd.getMediaExtraInfo().get("tag_id").toString();
                }
            } else if (data.getAdEntity() instanceof TTFullScreenVideoAd) {
                TTFullScreenVideoAd fullScreenVideoAd = (TTFullScreenVideoAd) data.getAdEntity();
                if (!(fullScreenVideoAd == null || fullScreenVideoAd.getMediaExtraInfo() == null)) {
                    s = fullScreenVideoAd.getMediaExtraInfo().get("request_id").toString() + fullScreenVideoAd.getMediaExtraInfo().get("tag_id").toString();
                }
            } else if (data.getAdEntity() instanceof TTNativeExpressAd) {
                TTNativeExpressAd expressAd = (TTNativeExpressAd) data.getAdEntity();
                if (!(expressAd == null || expressAd.getMediaExtraInfo() == null)) {
                    s = expressAd.getMediaExtraInfo().get("request_id").toString() + expressAd.getMediaExtraInfo().get("tag_id").toString();
                }
            }
            return s;
        } catch (Exception e) {
            V2Log.error("", e);
            return null;
        }
    }

    /**
     * Prefix 1104; a null data or config, or any exception, yields false.
     */
    public static boolean isAli(CAdVideoData data) {
        try {
            if (data != null && data.getConfig() != null) {
                return (data.getConfig().getAdType() + "").startsWith("1104");
            }
            return false;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Tests the config's bid markup string, not its ad type.
     */
    public static boolean hasGdtBidAdm(CAdVideoData data) {
        return (data == null || data.getConfig() == null || !isGdtAdm(data.getConfig().getBidAdm())) ? false : true;
    }

    /**
     * TextUtils.isEmpty covers both null and the empty string. The prefix 1008 also matches longer
     * codes such as 10085.
     */
    public static boolean isGdtAdm(String str) {
        return !TextUtils.isEmpty(str) && (str.startsWith(String.valueOf(1008)) || str.startsWith(String.valueOf(1084)));
    }

    /**
     * data itself is not null-checked; the resulting NullPointerException is caught and gives
     * false.
     */
    public static boolean is1200(CAdVideoData data) {
        try {
            if (data.getConfig() != null) {
                return is1200Type(data.getConfig().getAdType() + "");
            }
            return false;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * For a non-null str, appending the empty string leaves it unchanged.
     */
    public static boolean is1200Type(String str) {
        return str != null && (str + "").startsWith("1200");
    }

    /**
     * Prefix 1093; null data, null config or any exception gives false.
     */
    public static boolean isOppo(CAdVideoData data) {
        try {
            if (data != null && data.getConfig() != null) {
                return (data.getConfig().getAdType() + "").startsWith("1093");
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Prefix 1094, with the same null and exception handling as isOppo.
     */
    public static boolean isSigmob(CAdVideoData data) {
        try {
            if (data != null && data.getConfig() != null) {
                return (data.getConfig().getAdType() + "").startsWith("1094");
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isBaidu(CAdVideoData data) {
        try {
            return data != null ? data.getConfig() != null ? isBaiduType(data.getConfig().getAdType() + "") : false : false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * && binds tighter than ||, so this reads (non-null and 1099) or 1289. A null str reaches the
     * 1289 test and throws, which the catch turns into false, so null still yields false; "128900"
     * yields true.
     */
    public static boolean isBaiduType(String str) {
        try {
            return str != null && str.startsWith("1099") || str.startsWith("1289");
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isCsjType(CAdVideoData data) {
        try {
            if (data != null) {
                return data.getConfig() != null ? isCsjPrefix(data.getConfig().getAdType() + "") : false;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Either 1015 or 1083 counts, while getEcpmEnum maps only 1083 to csjENum.
     */
    public static boolean isCsjPrefix(String str) {
        if (str == null) {
            return false;
        }
        try {
            return str.startsWith("1015") || str.startsWith("1083");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Prefix 1400 via isTakuType; null data or config gives false.
     */
    public static boolean isTaku(CAdVideoData data) {
        try {
            if (data != null && data.getConfig() != null) {
                return isTakuType(data.getConfig().getAdType() + "");
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isTakuType(String str) {
        if (str == null) {
            return false;
        }
        try {
            return str.startsWith("1400");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Prefix 1500 via isTanxType, with the same null and exception handling as isTaku.
     */
    public static boolean isTanx(CAdVideoData data) {
        try {
            if (data != null && data.getConfig() != null) {
                return isTanxType(data.getConfig().getAdType() + "");
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isTanxType(String str) {
        if (str == null) {
            return false;
        }
        try {
            return str.startsWith("1500");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Like hasGdtBidAdm, but with isAltGdtAdm's prefix set.
     */
    public static boolean hasAltGdtBidAdm(CAdVideoData data) {
        return (data == null || data.getConfig() == null || !isAltGdtAdm(data.getConfig().getBidAdm())) ? false : true;
    }

    /**
     * Accepts 10085 or 1084. Compared with isGdtAdm, "10081" passes there but not here, while
     * "10085" passes both.
     */
    public static boolean isAltGdtAdm(String str) {
        return !TextUtils.isEmpty(str) && (str.startsWith(String.valueOf(10085)) || str.startsWith(String.valueOf(1084)));
    }

    /**
     * As in is1200, a null data is caught rather than checked.
     */
    public static boolean isKs(CAdVideoData data) {
        try {
            if (data.getConfig() != null) {
                return isKsType(data.getConfig().getAdType() + "");
            }
            return false;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 1018 or 1019 counts, though getEcpmEnum maps only 1019 to ksENum.
     */
    public static boolean isKsType(String str) {
        return str != null && ((str + "").startsWith("1018") || (str + "").startsWith("1019"));
    }

    /**
     * Prefix 1095, with the same null and exception handling as isOppo.
     */
    public static boolean isVivo(CAdVideoData data) {
        try {
            if (data != null && data.getConfig() != null) {
                return (data.getConfig().getAdType() + "").startsWith("1095");
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Orders by coefficient eCPM from highest to lowest: Double.compare(other, data) is negative
     * when data's value is higher, so data 5.0 against other 3.0 gives -1 and data sorts first.
     * Only on exact equality does it fall back to getEcpmEnum, again putting the larger value
     * first. Both configs must be non-null.
     */
    public static int compareVideo(CAdVideoData data, CAdVideoData other) {
        double coefEcpm = data.getConfig().getCoefEcpm();
        double coefEcpm2 = other.getConfig().getCoefEcpm();

        int rt = 0;
        if (coefEcpm == coefEcpm2) {
            int ecpmEnum = getEcpmEnum(other);
            int ecpmEnum2 = getEcpmEnum(data);
            rt = Double.compare(ecpmEnum,ecpmEnum2);
        }else {
            rt = Double.compare(coefEcpm2,coefEcpm);
        }
        return rt;

    }

    /**
     * Same ordering for CAdData, using that overload of getEcpmEnum.
     */
    public static int compareData(CAdData data, CAdData other) {
        double coefEcpm = data.getConfig().getCoefEcpm();
        double coefEcpm2 = other.getConfig().getCoefEcpm();

        int rt = 0;
        if (coefEcpm == coefEcpm2) {
            int ecpmEnum = getEcpmEnum(other);
            int ecpmEnum2 = getEcpmEnum(data);
            rt = Double.compare(ecpmEnum,ecpmEnum2);
        }else {
            rt = Double.compare(coefEcpm2,coefEcpm);
        }
        return rt;

    }

    /**
     * Sorts the raw list in place and returns the same instance. Each element is cast to
     * CAdVideoData, so any other element type throws ClassCastException. Collections.sort is
     * stable, so entries that compare equal keep their order.
     */
    public static List sortVideo(List list){
        Collections.sort(list,(o1,o2)->compareVideo((CAdVideoData) o1,(CAdVideoData) o2));
        return list;
    }

    /**
     * Same in-place sort for lists of CAdData.
     */
    public static List sortData(List list){
        Collections.sort(list,(o1,o2)->compareData((CAdData) o1,(CAdData) o2));
        return list;
    }
}
