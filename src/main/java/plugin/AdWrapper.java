/*
 * Forwards ad calls to the wrapped ad object so subclasses only add behaviour. Of the methods
 * shown, all are final except getBidInfo, which subclasses may override. Interface methods not
 * implemented here are left to the subclass.
 */
package plugin;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.ad.listener.ITanxInteractionListener;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.utils.tanxc_do;

import java.util.List;

public abstract class AdWrapper implements ITanxAd {

  public final ITanxAd ad;

  public AdWrapper(ITanxAd ad) {
    this.ad = ad;
  }

  @Override
  public final void bindAdView(TanxAdView tanxAdView, List list) {
    ad.bindAdView(tanxAdView, list);
  }

  @Override
  public final void bindAdView(TanxAdView tanxAdView, List list, ITanxInteractionListener iTanxInteractionListener) {
    ad.bindAdView(tanxAdView, list, iTanxInteractionListener);
  }

  @Override
  public final TanxAdSlot getAdSlot() {
    return ad.getAdSlot();
  }

  @Override
  public final int getAdType() {
    // Goes through this.getBidInfo() rather than ad.getBidInfo(), so a subclass override of the
    // bid info also changes the reported type.
    return tanxc_do.tanxc_do(getBidInfo());
  }

  @Override
  public BidInfo getBidInfo() {
    return ad.getBidInfo();
  }

  @Override
  public final String getRequestId() {
    return ad.getRequestId();
  }

  @Override
  public final void onResourceLoadSuccess() {
    ad.onResourceLoadSuccess();
  }

  @Override
  public final void setBiddingResult(TanxBiddingInfo tanxBiddingInfo) {
    ad.setBiddingResult(tanxBiddingInfo);
  }

  @Override
  public final TanxBiddingInfo getBiddingInfo() {
    return ad.getBiddingInfo();
  }
}
