/*
 * Entry point for loading splash and feed ads through the SDK, keeping one TtFeedAdLoader per
 * position id so buffered feed ads survive between calls. Both load methods get or create that
 * loader through getLoader. They then wrap the caller's AdCallBack so SDK results reach it as
 * CAdDataTTSplash or CAdDataTTTemplate. The one shared instance comes from InstanceHolder. The
 * load and lookup methods lock on that instance, but SDK callbacks arrive later, outside the lock.
 */
package debug;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.meltezo.adv2.model.CAdDataTTTemplate;
import com.meltezo.adv2.model.splash.CAdDataTTSplash;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import creator.V2Log;

import java.util.HashMap;
import java.util.Map;

public class TtAdLoaders {

    /**
     * InstanceHolder calls this with null, and the argument is ignored.
     */
    public TtAdLoaders(LoaderMarker marker) {
        this();
    }

    public TtAdLoaders() {
    }

    public static TtAdLoaders getInstance() {
        return TtAdLoaders.InstanceHolder.getInstance();
    }


    /**
     * Maps position id to loader. Only getLoader fills it and nothing clears it, so each distinct
     * position id keeps its loader for the life of this instance.
     */
    public final Map<String, TtFeedAdLoader> adLoaderMap = new HashMap<>();

    /**
     * Splash ads skip the feed buffer: loadSplash makes a fresh request each time, and only the
     * load-success path delivers an ad.
     */
    public synchronized void loadSplashAd(BaseAdRequestConfig config,
            final AdCallBack<CAdDataTTSplash> callback) {

        V2Log.debug("adSdk **** splash TT load " + config.getAdid());
        final long time = System.currentTimeMillis();

        getLoader(config).loadSplash(config.getPosId(),
                new TTAdNative.CSJSplashAdListener() {
                    @Override
                    public void onSplashLoadFail(CSJAdError csjAdError) {

                        V2Log.debug("adSdk **** splash TT load error" + config.getAdid());
                        callback.onAdFail(
                                "AdType:" + config.getAdType() + "  msg:" + csjAdError.getMsg()
                                        + "@" + config.getAdid());
                    }

                    // A render failure reaches the caller as a timeout message, shaped like the
                    // load-failure message but without the SDK's text.
                    @Override
                    public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {

                        V2Log.debug("adSdk **** splash TT load timeout" + config.getAdid());
                        callback.onAdFail(
                                "AdType:" + config.getAdType() + "  msg:timeout@"
                                        + config.getAdid());
                    }

                    // Nothing to do here, because the ad was already handed over on load success.
                    @Override
                    public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {

                    }

                    @Override
                    public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {

                        V2Log.debug("adSdk **** splash TT load success" + config.getAdid());

                        callback.onAdLoad(new CAdDataTTSplash(csjSplashAd, config));

                    }
                });

    }


    /**
     * The feed ad comes either from the loader's buffer at once or from a new request, and in both
     * cases it arrives at the adapter below. The null checks allow callers to pass no callback.
     */
    public synchronized void loadFeedAd(final Activity activity,final BaseAdRequestConfig config,
            final AdCallBack<CAdDataTTTemplate> callback) {

        getLoader(config).getAd(new AdCallBack<TTNativeExpressAd>() {
            // Reached through onAdLoad. Wraps the raw SDK ad together with the activity and
            // config.
            public void onTemplateLoad(TTNativeExpressAd ad) {

                if (callback != null) {
                    callback.onAdLoad(
                            new CAdDataTTTemplate(activity, ad, config));
                }
            }

            @Override
            public void onAdFail(String msg) {

                if (callback != null) {
                    callback.onAdFail(msg);
                }

            }

            @Override
            public void onAdLoad(TTNativeExpressAd ad) {

                onTemplateLoad(ad);
            }


        });
    }


    /**
     * Keyed on position id only, so two configs with the same position id share a loader built
     * from whichever came first, including its ad count and sizes.
     */
    public synchronized TtFeedAdLoader getLoader(BaseAdRequestConfig config) {

        String adPosId = config.getPosId();
        TtFeedAdLoader loader = adLoaderMap.get(adPosId);

        if (loader == null) {
            loader = new TtFeedAdLoader(config);
            adLoaderMap.put(adPosId, loader);
        }
        return loader;
    }


    /**
     * The JVM initializes this holder once, on its first use, so INSTANCE is created at the first
     * getInstance call.
     */
    public abstract static class InstanceHolder {

        public static final TtAdLoaders INSTANCE = new TtAdLoaders(null);

        public static TtAdLoaders getInstance() {

            return TtAdLoaders.InstanceHolder.INSTANCE;
        }
    }
}
