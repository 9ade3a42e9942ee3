/*
 * Wraps the SDK ad manager and native loader for one position: it loads splash ads on demand and
 * keeps template feed ads in a small buffer. The constructor runs init, which gets the manager and
 * builds the native loader from the application. getAd hands out the oldest buffered ad, then
 * starts a refill with no callback when fewer than the configured count remain. With an empty
 * buffer, getAd loads and delivers directly through loadFeedAd. feedAds is shared by getAd and by
 * the SDK callback inside loadFeedAd.
 */
package debug;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.util.Ui;

import cookie.AdSdkManager;
import decode.ListUtils;
import decode.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TtFeedAdLoader {
    /**
     * Sets the ad count and the sizes used for every feed request.
     */
    public BaseAdRequestConfig config;
    public List<TTNativeExpressAd> feedAds;
    public TTAdNative adNative;
    public TTAdManager adManager;
    public AdSlot adSlot;

    public TtFeedAdLoader(BaseAdRequestConfig config) {
        this.config = config;
        init();
    }

    /**
     * The slot is built once and cached, so later calls return the first slot even if they pass a
     * different codeId.
     */
    public final AdSlot getAdSlot(String codeId) {
        if (adSlot == null) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setAdCount(config.getAdCount())
                    .setExpressViewAcceptedSize(config.getAdWidth(), config.getAdHight())
                    .setImageAcceptedSize(config.getAdWidth(), config.getAdHight()).build();
        }
        return adSlot;
    }


    /**
     * Must run before loadSplash or loadFeedAd, which use adManager and adNative without null
     * checks. The constructor makes sure it does.
     */
    public final void init() {
        if (adManager == null) {
            initAdManager(AdSdkManager.getAnalytics().getApplication());
        }

        if (adNative == null) {
            adNative = adManager.createAdNative(AdSdkManager.getAnalytics().getApplication());
        }
    }

    /**
     * The manager is taken from the TTAdSdk singleton.
     */
    public final synchronized void initAdManager(Context context) {
        adManager = TTAdSdk.getAdManager();
    }

    /**
     * Each splash request gets a new native loader and a new slot. The slot is sized to the screen
     * height minus 90dp and asks for one ad, and 2000 is passed as the last argument to
     * loadSplashAd.
     */
    public void loadSplash(String adPosId, TTAdNative.CSJSplashAdListener listener) {
        TTAdNative ttAdNative = adManager.createAdNative(AdSdkManager.getAnalytics().getApplication());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adPosId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(Ui.getScreenWidth(),
                        Ui.getScreenHeight() - Ui.dp2px(90))
                .setAdCount(1)
                .build();

        ttAdNative.loadSplashAd(adSlot, listener, 2000);
    }


    /**
     * An empty id fails at once. On success, every returned ad is appended to feedAds, and the
     * first ad in the buffer, which may be an older one, goes to the callback. With a null
     * callback, the whole batch stays buffered.
     */
    public final void loadFeedAd(String adId, final AdCallBack callback) {
        if (StringUtils.isEmpty(adId)) {
            if (callback != null) {
                callback.onAdFail("tt adId isEmpty");
            }
            return;
        }

        adNative.loadNativeExpressAd(getAdSlot(adId), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onAdFail("tt loadFeedAd fail !!!" + message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // Creates the buffer on the first successful response.
                if (getFeedAds(TtFeedAdLoader.this) == null) {
                    setFeedAds(TtFeedAdLoader.this,new ArrayList<>());
                }
                if (ListUtils.isNotEmpty(list)) {
                    getFeedAds(TtFeedAdLoader.this).addAll(list);
                    if (callback != null) {
                        callback.onAdLoad(getFeedAds(TtFeedAdLoader.this).remove(0));
                    }
                } else {
                    if (callback != null) {
                        callback.onAdFail("no tt FeedAd !!!");
                    }
                }
            }
        });
    }

    /**
     * Static accessors that the anonymous listener in loadFeedAd uses to reach the buffer.
     */
    public static List<TTNativeExpressAd> getFeedAds(TtFeedAdLoader ttFeedAdLoader) {
        return ttFeedAdLoader.feedAds;
    }

    public static void setFeedAds(TtFeedAdLoader ttFeedAdLoader, List<TTNativeExpressAd> ads) {
        ttFeedAdLoader.feedAds =ads;
    }

    /**
     * Example: ad count 3 and 3 ads buffered. One ad is delivered and 2 remain, which is fewer
     * than 3, so a silent refill starts and adds its ads to the buffer. With an empty buffer, the
     * caller waits for the network load instead.
     */
    public synchronized void getAd(AdCallBack back) {
        if (ListUtils.isNotEmpty(feedAds)) {
            back.onAdLoad(feedAds.remove(0));
            if (ListUtils.size(feedAds) < config.getAdCount()) {
                loadFeedAd(config.getPosId(), null);
            }
            return;
        }
        loadFeedAd(config.getPosId(), back);
    }


}
