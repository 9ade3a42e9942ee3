/*
 * Holds an ad type back for a set number of exposures after it was last shown. Each type has a
 * limit in skipLimits and a counter in exposureCounters. onAdExposure resets the shown type's
 * counter to 0 and raises every other configured type by one, and a type can be picked again once
 * its counter reaches its limit. setSkipLimits starts each counter at its limit, so nothing is
 * skipped before the first exposure.
 */
package create;

import android.text.TextUtils;

import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import cookie.AdTypes;
import custom.AdHitReporter;
import delete.AdSession;
import deploy.JsonUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdTypeSkipManager {

    public final AdSession logger = new AdSession("adSkipExposure");

    /**
     * 跳过若干此广告展示
     */
    public final Map<String, Integer> skipLimits = new ConcurrentHashMap<>();

    /**
     * 广告展示计数 (每次广告展示后会遍历更新所有的值。[跳过的广告类型值更改为0；其他跳过的广告次数+1])
     */
    public final Map<String, Integer> exposureCounters = new ConcurrentHashMap<>();

    public AdTypeSkipManager() {
    }

    public static AdTypeSkipManager getInstance() {
        return SingletonHolder.get();
    }

    /**
     * 初始化规则
     */
    public void setSkipLimits(Map<String, Integer> skip) {
        logger.setMessage("init(" + JsonUtils.toJson(skip) + ")").commit();
        // A null map is only logged and leaves the current limits and counters untouched.
        if (skip != null) {
            skipLimits.clear();
            skipLimits.putAll(skip);

            exposureCounters.clear();
            for (String key : skipLimits.keySet()) {
                exposureCounters.put(key, skipLimits.get(key));
            }
        }
    }

    /**
     * 判断当前广告是否可以选用（无规则或展示计数已达到限制）
     */
    public final boolean canPick(CAdVideoData task) {
        String adType = AdTypes.channelName(task);
        if (TextUtils.isEmpty(adType)) return true;
        if (!skipLimits.containsKey(adType)) return true;
        Integer limit = skipLimits.get(adType);
        if (limit == null) return true;
        Integer times = exposureCounters.get(adType);
        // A type with a limit but no counter counts as 0 shown, so it stays blocked while its
        // limit is above 0. For example, with limit 2, a counter of 1 gives false and a counter of
        // 2 gives true.
        if (times == null) times = 0;
        return times >= limit;
    }

    public boolean hasSkipLimits() {
        return skipLimits.size() > 0;
    }

    /**
     * 判断这种广告当前是否处于跳过状态（展示计数小于限制）
     */
    public final boolean isSkipping(String adType) {
        if (TextUtils.isEmpty(adType)) return false;
        if (!skipLimits.containsKey(adType)) return false;
        Integer limit = skipLimits.get(adType);
        if (limit == null) return false;
        // A type with no counter counts as having reached its limit, so it reads as not skipping.
        Integer show = exposureCounters.getOrDefault(adType, limit);
        if (show == null) show = 0;
        return show < limit;
    }

    public void onAdExposure(BaseAdRequestConfig adConfig, int adType, long minus, boolean isCache, String reason, String pickAdId, boolean isRewardVideo) {
        AdHitReporter.logExposure(adConfig, adType, minus, isCache, reason, pickAdId, isRewardVideo);
        // 更新计数
        String shownAdType = AdTypes.channelNameByType(adType);
        logger.mark(3220, "onAdExposure 1:adType=" + adType + ",shownAdType=" + shownAdType + ",exposureCounters=" + JsonUtils.toJson(exposureCounters)).commit();
        // Only types that have a limit are updated. For example, limits {x:2,y:1} with counters
        // {x:2,y:1} become {x:0,y:2} after x is shown, so x is held back until two other ads have
        // been exposed.
        for (String adTypeCached : skipLimits.keySet()) {
            if (TextUtils.isEmpty(adTypeCached)) continue;
            if (adTypeCached.equals(shownAdType)) {
                // 当前显示的广告，重置为0
                exposureCounters.put(adTypeCached, 0);
            } else {
                // 其他的+1
                int count = exposureCounters.getOrDefault(adTypeCached, 0);
                exposureCounters.put(adTypeCached, count + 1);
            }
        }
        logger.mark(3221, "onAdExposure 2:adType=" + adType + ",shownAdType=" + shownAdType + ",exposureCounters=" + JsonUtils.toJson(exposureCounters)).commit();
    }

    /**
     * 返回第一个可以选用的广告
     */
    public CAdVideoData pickAd(List<CAdVideoData> cachedTasks) {
        if (cachedTasks.isEmpty()) return null;
        for (CAdVideoData task : cachedTasks) {
            if (canPick(task)) {
                // The flag is set on whichever task is picked, including one whose type has no
                // rule.
                task.getConfig().setPickAfterSkipAd(true);
                return task;
            }
        }
        return null;
    }

    /**
     * 获取跳过广告的类型
     */
    public String getSkipStr() {
        boolean has = false;
        StringBuilder builder = new StringBuilder("afterSkip:");
        for (String adType : exposureCounters.keySet()) {
            if (TextUtils.isEmpty(adType)) continue;
            if (isSkipping(adType)) {
                has = true;
                builder.append(adType).append(",");
            }
        }
        // The output looks like "afterSkip:x,y," with a trailing comma, or is empty when no type
        // is skipping.
        if (has) return builder.toString();
        return "";
    }

    public void setSkipCsjAdNum(int skipCount) {
        logger.mark(3210, "setSkipCsjAdNum:" + skipCount).commit();
        if (skipLimits.containsKey("csj")) {
            Integer current = skipLimits.get("csj");
            if (current != null && current > skipCount) {
                // Keeps the larger of the stored and the given limit, then sets the counter to
                // that same value, so the type is not skipped until its next exposure. A stored 3
                // and a given 1 give limit 3 and counter 3.
                skipCount = current;
            } else {
                skipLimits.put("csj", skipCount);
            }
        } else {
            skipLimits.put("csj", skipCount);
        }

        exposureCounters.put("csj", skipCount);
    }

    // Bill Pugh Singleton Implementation inner static helper class 线程安全
    public abstract static class SingletonHolder {
        /**
         * Built once, when the JVM first initializes the holder class.
         */
        public static final AdTypeSkipManager instance = new AdTypeSkipManager();

        public static AdTypeSkipManager get() {
            return instance;
        }
    }
}
