/*
 * Sets skip rules by parsing adSdkConfig JSON into GlobalParamsBean and syncing it, then checks
 * which cached reward ad two singleton managers pick. AdSkipRuleManager passes over a platform's
 * ads at or above a price until enough exposures are counted. AdTypeSkipManager passes over a
 * platform just shown until others have been shown often enough. The managers keep their state
 * across tests, so counts are taken from that state.
 */
package create;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meltezo.adv2.model.task.GlobalParamsBean;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdEntity;

import currency.DiyLockRewardVideoAd;
import custom.AdHitReporter;
import deploy.JsonUtils;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.AdBackend;

/** The skip rules as the global parameters set them and the exposure reports move them on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SkipRulesTest {

    @Before
    public void start() throws Exception {
        AdBackend.start();
    }

    /** A cached reward ad of the network type with the price. */
    private static CAdVideoData ad(int type, double ecpm) {
        BaseAdRequestConfig config = new BaseAdRequestConfig.Builder().setAdType(type).setAdExt(new AdEntity.AdExt(ecpm)).build();
        return new DiyLockRewardVideoAd(config, null);
    }

    private static void sync(String adSdkConfig) {
        ((GlobalParamsBean) JsonUtils.fromJson("{\"adSdkConfig\":" + adSdkConfig + "}", GlobalParamsBean.class)).syncToAdConfig();
    }

    private static void exposure(CAdVideoData ad) {
        AdTypeSkipManager.getInstance().onAdExposure(ad.getConfig(), ad.getConfig().getAdType(), 0, false, "", "", true);
    }

    @Test
    public void thePriceRuleSkipsThePlatformAtOrAboveTheThresholdUntilEnoughExposures() {
        AdSkipRuleManager rule = AdSkipRuleManager.getInstance();
        // adExposeNum may already count exposures from earlier tests, so the limit is set one
        // above it: if it holds 4, skipCount is 5, and the single exposure below ends the rule.
        int count = rule.adExposeNum.get() + 1;
        sync("{\"skipExposureRuleEnable\":true,\"skipCount\":" + count + ",\"skipPlatforms\":\"csj\",\"skipEcpm\":20}");
        CAdVideoData csjHigh = ad(1015, 30), csjAtThreshold = ad(1083, 20), csjLow = ad(1015, 15), gdt = ad(1008, 10);
        assertTrue(rule.isSkipActive());
        // Types 1015 and 1083 are both skipped as csj, at 30 and at exactly 20, so the gdt ad is
        // returned.
        assertSame(gdt, rule.pickAd(Arrays.asList(csjHigh, csjAtThreshold, gdt)));
        // At 15 the csj ad is below the threshold and is picked.
        assertSame(csjLow, rule.pickAd(Arrays.asList(csjHigh, csjLow, gdt)));

        AdHitReporter.logExposure(gdt.getConfig(), 1008, 0, false, "", "", true);
        assertFalse(rule.isSkipActive());
    }

    @Test
    public void theExposureRuleSkipsAShownPlatformUntilOthersWereShownOftenEnough() {
        // (a new map each run: the config keeps the last one and is only reset on a change)
        sync("{\"adFreshnessLimitExposureConfig\":{\"csj\":2,\"run" + System.nanoTime() + "\":1}}");
        AdTypeSkipManager skip = AdTypeSkipManager.getInstance();
        CAdVideoData csj = ad(1015, 30), gdt = ad(1008, 10);
        assertSame(csj, skip.pickAd(Arrays.asList(csj, gdt)));

        exposure(csj);
        assertTrue(skip.isSkipping("csj"));
        assertSame(gdt, skip.pickAd(Arrays.asList(csj, gdt)));
        // csj's limit is 2: one gdt exposure leaves csj skipped, and the second makes it eligible
        // again.
        exposure(gdt);
        assertSame(gdt, skip.pickAd(Arrays.asList(csj, gdt)));
        exposure(gdt);
        assertSame(csj, skip.pickAd(Arrays.asList(csj, gdt)));
        // The ad returned once the skip has ended carries this flag on its config.
        assertTrue(csj.getConfig().isPickAfterSkipAd());
    }
}
