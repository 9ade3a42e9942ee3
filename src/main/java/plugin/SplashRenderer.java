package plugin;

import android.app.Activity;
import android.view.View;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.template.rendering.splash.IRenderCallback;
import com.alimm.tanx.core.ad.ad.template.rendering.splash.TanxSplashAdView;

/**
 * Base of the splash renderers: the splash ad view it draws into is its root view.
 */
public abstract class SplashRenderer {
  public final IRenderCallback callback;
  public final Activity activity;
  public final ITanxAd tanxAd;
  public View rootView;

  public SplashRenderer(IRenderCallback callback, Activity activity, TanxSplashAdView splashAdView,
                        ITanxAd tanxAd, boolean b) {
    this.callback = callback;
    this.activity = activity;
    this.tanxAd = tanxAd;
    this.rootView = splashAdView;
  }
}
