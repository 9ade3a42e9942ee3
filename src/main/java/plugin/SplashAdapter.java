/*
 * Presenter for express splash ads that wraps a loaded ad in a tanxc_for object and releases
 * nothing on destroy.
 */
package plugin;

import android.content.Context;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.splash.ITanxSplashAd;
import com.alimm.tanx.core.ad.ad.splash.model.ExpressSplashAdModel;
import com.alimm.tanx.core.ad.ad.template.rendering.presenter.IPresenter;
import com.alimm.tanx.core.ad.ad.template.rendering.splash.tanxc_for;
import com.alimm.tanx.core.ad.listener.INewTanxExpressAd;

import payload.BaseAdPresenter;

public final class SplashAdapter extends BaseAdPresenter {

  public SplashAdapter(Context context, ExpressSplashAdModel model) {
    super(context, model);
  }

  // 不做销毁处理，直接返回自身
  @Override
  public final IPresenter destroy() {
    // Returns the same presenter so callers can keep using it.
    return this;
  }

  @Override
  public final INewTanxExpressAd toExpressAd(ITanxAd ad) {
    // Throws ClassCastException if the ad is not an ITanxSplashAd.
    return new tanxc_for(context, (ITanxSplashAd) ad);
  }
}
