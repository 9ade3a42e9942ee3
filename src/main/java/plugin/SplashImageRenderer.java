/*
 * Splash renderer for image ads that, after the base renderer sets up the root view, finds the
 * image view and web container and hides the image.
 */
package plugin;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.alimm.tanx.core.R;
import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.template.rendering.splash.IRenderCallback;
import com.alimm.tanx.core.ad.ad.template.rendering.splash.TanxSplashAdView;
import com.alimm.tanx.core.ad.ad.template.rendering.splash.component.AdAnimatableImageView;
import com.alimm.tanx.core.utils.LogUtils;

public final class SplashImageRenderer extends SplashRenderer {

  public AdAnimatableImageView imageView;
  public LinearLayout webRoot;
  /**
   * Volatile so a write from one thread is seen by other threads.
   */
  public volatile boolean finished = false;

  public SplashImageRenderer(IRenderCallback callback, Activity activity,
                             TanxSplashAdView splashAdView, ITanxAd tanxAd, boolean b) {
    super(callback, activity, splashAdView, tanxAd, b);
    // With no root view, imageView and webRoot stay null, so later code must allow for that.
    if (rootView == null) {
      LogUtils.e("SplashAdImageRenderer", "mAdRootView为空终止逻辑");
      return;
    }
    imageView = rootView.findViewById(R.id.xadsdk_splash_ad_image_view);
    webRoot = rootView.findViewById(R.id.ll_web_root);
    // INVISIBLE hides the image but keeps its layout space.
    imageView.setVisibility(View.INVISIBLE);
  }
}
