/*
 * Holds one platform-skip rule: an enabled flag, a skip count, an eCPM threshold and a set of
 * platforms. isSkipActive reports whether the rule still applies while exposures stay below the
 * count. canPick and pickAd filter cached ads so that listed platforms pass only below the
 * threshold. onAdExposure advances the shared exposure counter.
 */
package create;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meltezo.base.sdk.ad.api.CAdVideoData;

import cookie.AdTypes;
import delete.AdSession;
import deploy.JsonUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class AdSkipRuleManager {

    public final AdSession logger = new AdSession("adSkipExposure");

    /**
     * 规则是否有效
     */
    public volatile boolean ruleEnabled = false;

    /**
     * 跳过指定广告的数量
     */
    public volatile int skipCount = 0;

    /**
     * 跳过平台广告的ecpm阈值
     */
    public volatile double skipEcpm = 0;

    /**
     * 跳过的平台，按英文逗号split(",")后创建 set
     */
    public volatile Set<String> skipPlatforms = Collections.emptySet();

    /**
     * 广告曝光次数
     */
    public final AtomicInteger adExposeNum = new AtomicInteger(0);

    public AdSkipRuleManager() {
    }

    public static AdSkipRuleManager getInstance() {
        return SingletonHolder.get();
    }

    /**
     * 初始化跳屏规则
     * @param ruleEnable 跳屏规则是否有效
     * @param skipCount 跳过的次数，小于0时按0处理
     * @param skipPlatforms 跳过的平台，英文逗号分割
     * @param skipEcpm ecpm 阈值
     */
    public void setRule(boolean ruleEnable, int skipCount, String skipPlatforms, double skipEcpm) {
        this.ruleEnabled = ruleEnable;
        // A negative count becomes 0, which makes isSkipActive false and stops onAdExposure from
        // counting.
        this.skipCount = Math.max(skipCount, 0);
        this.skipEcpm = skipEcpm;
        Set<String> set = new HashSet<>();
        if (!TextUtils.isEmpty(skipPlatforms)) {
            // Entries are neither trimmed nor lowercased, while canPick lowercases the ad type, so
            // "x, y" stores " y", which never matches. List lowercase names without spaces.
            String[] platforms = skipPlatforms.split(",");
            Collections.addAll(set, platforms);
        }
        this.skipPlatforms = Collections.unmodifiableSet(set);
        logger.mark(3310, "init(ruleEnable=" + ruleEnable + ",skipCount=" + this.skipCount + ",skipEcpm=" + this.skipEcpm + ",skipPlatforms=" + JsonUtils.toJson(this.skipPlatforms) + ")").commit();
    }

    /**
     * 判断当前广告是否可以选用
     */
    public final boolean canPick(CAdVideoData task) {
        if (task == null || task.getConfig() == null) return true;
        String adType = AdTypes.channelName(task);
        if (TextUtils.isEmpty(adType)) return true;
        if (!skipPlatforms.contains(adType.toLowerCase())) return true;
        // A listed platform is allowed only below the threshold: with skipEcpm 50, an eCPM of 30
        // passes while 50 or 60 is skipped.
        return task.getConfig().getOriginalEcpm() < skipEcpm;
    }

    public boolean isSkipActive() {
        if (!ruleEnabled) return false;
        if (skipCount <= 0) return false;
        if (skipPlatforms.isEmpty()) return false;
        // setRule does not reset the counter, so exposures counted earlier still use up a newly
        // set count. With skipCount 2, the rule ends after the second exposure.
        return adExposeNum.get() < skipCount;
    }

    public void onAdExposure() {
        if (ruleEnabled && skipCount > 0) {
            int exposeNum = adExposeNum.get();
            // Counting stops at Integer.MAX_VALUE so the counter cannot wrap to a negative value.
            if (adExposeNum.get() < Integer.MAX_VALUE) {
                exposeNum = adExposeNum.incrementAndGet();
            }
            logger.mark(3330, "onAdExposure:adExposeNum=" + exposeNum + ",skipCount=" + skipCount).commit();
        }
    }

    /**
     * 返回第一个可以选用的广告
     */
    public CAdVideoData pickAd(List<CAdVideoData> cachedTasks) {
        // Returns null when the list is empty or every entry is refused; list order decides among
        // the allowed ads.
        if (cachedTasks.isEmpty()) return null;
        for (CAdVideoData task : cachedTasks) {
            if (canPick(task)) {
                return task;
            }
        }
        return null;
    }

    @NonNull
    public String getReportStr() {
        return "ruleEnable="+ruleEnabled+",skipCount="+skipCount+",skipEcpm="+skipEcpm+",skipPlatforms="+ TextUtils.join(",",skipPlatforms)+",adExposeNum="+ adExposeNum.get();
    }

    // Bill Pugh Singleton Implementation inner static helper class 线程安全
    public abstract static class SingletonHolder {
        /**
         * Built once, when the JVM first initializes the holder class.
         */
        public static final AdSkipRuleManager instance = new AdSkipRuleManager();

        public static AdSkipRuleManager get() {
            return instance;
        }
    }
}
