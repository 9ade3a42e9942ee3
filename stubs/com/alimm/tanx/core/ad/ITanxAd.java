// Stand-in for the Tanx ad SDK's ITanxAd: one loaded ad.
package com.alimm.tanx.core.ad;

import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.ad.listener.ITanxInteractionListener;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxAdSlot;

import java.util.List;

public interface ITanxAd {
    void bindAdView(TanxAdView adView, List clickViews);

    void bindAdView(TanxAdView adView, List clickViews, ITanxInteractionListener listener);

    TanxAdSlot getAdSlot();

    int getAdType();

    BidInfo getBidInfo();

    String getRequestId();

    void onResourceLoadSuccess();

    void setBiddingResult(TanxBiddingInfo biddingInfo);

    TanxBiddingInfo getBiddingInfo();
}
