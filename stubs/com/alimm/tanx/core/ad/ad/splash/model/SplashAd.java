// Part of the Tanx ad SDK stand-in: the plain splash ad that ExpressSplashAdModel answers with. It
// carries its slot, a request id made for the load, no creative and no price.
package com.alimm.tanx.core.ad.ad.splash.model;

import com.alimm.tanx.core.ad.ad.splash.ITanxSplashAd;
import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.ad.listener.ITanxInteractionListener;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.utils.tanxc_do;

import java.util.List;
import java.util.UUID;

final class SplashAd implements ITanxSplashAd {
    private final TanxAdSlot slot;
    private final String requestId = UUID.randomUUID().toString();
    private final BidInfo bidInfo = new BidInfo();
    private TanxBiddingInfo biddingInfo = new TanxBiddingInfo();

    SplashAd(TanxAdSlot slot) {
        this.slot = slot;
    }

    /**
     * Unlike the SDK's ad, both bindAdView overloads do nothing here: the listener is never
     * called, so no click or exposure callbacks arrive.
     */
    @Override
    public void bindAdView(TanxAdView adView, List clickViews) {
    }

    @Override
    public void bindAdView(TanxAdView adView, List clickViews, ITanxInteractionListener listener) {
    }

    @Override
    public TanxAdSlot getAdSlot() {
        return slot;
    }

    @Override
    public int getAdType() {
        return tanxc_do.tanxc_do(bidInfo);
    }

    @Override
    public BidInfo getBidInfo() {
        return bidInfo;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public void onResourceLoadSuccess() {
    }

    @Override
    public void setBiddingResult(TanxBiddingInfo biddingInfo) {
        this.biddingInfo = biddingInfo;
    }

    @Override
    public TanxBiddingInfo getBiddingInfo() {
        return biddingInfo;
    }
}
