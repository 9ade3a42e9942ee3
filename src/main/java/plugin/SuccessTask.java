package plugin;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.listener.INewTanxExpressAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Posted to the UI thread by SplashRequestListener: turns the loaded splash ads into express ads
 * through the adapter and hands them to the listener.
 */
public final class SuccessTask implements Runnable {
  public final SplashRequestListener request;
  public final List list;

  public SuccessTask(SplashRequestListener request, List list) {
    this.request = request;
    this.list = list;
  }

  @Override
  @SuppressWarnings("unchecked")
  public final void run() {
    if (request.listener == null) {
      return;
    }
    List<INewTanxExpressAd> ads = new ArrayList<>();
    if (list != null) {
      for (Object ad : list) {
        ads.add(request.adapter.toExpressAd((ITanxAd) ad));
      }
    }
    request.listener.onLoaded(ads);
  }
}
