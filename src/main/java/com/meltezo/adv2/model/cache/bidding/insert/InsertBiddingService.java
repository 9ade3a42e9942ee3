package com.meltezo.adv2.model.cache.bidding.insert;

import android.app.Activity;

import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.adv2.model.cache.IstImageAdCacheManager;
import com.meltezo.adv2.model.cache.bidding.BiddingServiceDispatcher;
import com.meltezo.adv2.model.task.AdConfig;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BidConfigObj;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import cookie.AdSdkManager;
import cookie.AdTypes;
import creator.V2Log;
import decode.ActivityUtils;

/**
 * Bidding of interstitial ("insert") ads: keeps the ads of the config's insert bid slots
 * (istBidPos), and serves whichever pays more, the best cached waterfall ad or the best bid ad,
 * putting the other back.
 */
public class InsertBiddingService {
    private static final InsertBiddingService instance = new InsertBiddingService();
    private final List<CAdData> bidDataList = new CopyOnWriteArrayList<>();

    public static InsertBiddingService getInstance() {
        return instance;
    }

    /** Loads the insert bid slots when bid caching is on for this event; with a callback, the first ad goes to it. */
    public void insertBidCache(CacheEventType cacheEventType, AdCallBack<CAdData> callBack) {
        AdConfig config = AdConfigData.getInstance().getConfig();
        if (config.isBidCache != 1 || !config.bidLoadTypeList.contains(cacheEventType.getValue())) {
            if (callBack != null) callBack.onAdFail("insert bidding off for " + cacheEventType.getValue());
            return;
        }
        loadBids(callBack);
    }

    private void loadBids(final AdCallBack<CAdData> callBack) {
        List<BidConfigObj> bids = AdConfigData.getInstance().getConfig().istBidPos;
        Activity activity = ActivityUtils.getTopActivity();
        if (bids == null || bids.isEmpty() || activity == null) {
            if (callBack != null) callBack.onAdFail("no insert bid slot");
            return;
        }
        final AtomicInteger left = new AtomicInteger(bids.size());
        final AtomicBoolean answered = new AtomicBoolean(callBack == null);
        for (BidConfigObj bid : bids) {
            AdSdkManager.getAnalytics().loadInteraction(activity, BiddingServiceDispatcher.bidConfig(bid), new AdCallBack<CAdData>() {
                @Override
                public void onAdLoad(CAdData ad) {
                    left.decrementAndGet();
                    if (answered.compareAndSet(false, true)) {
                        callBack.onAdLoad(ad);
                    } else {
                        ad.setCache(true);
                        bidDataList.add(ad);
                    }
                }

                @Override
                public void onAdFail(String msg) {
                    V2Log.log("adSdk insert bid fail " + msg);
                    if (left.decrementAndGet() <= 0 && answered.compareAndSet(false, true)) {
                        callBack.onAdFail(msg);
                    }
                }
            });
        }
    }

    /** The better of the cached waterfall ad and the cached bid ads; with neither, the bid slots are asked now. */
    public void getMaxEcpmInsert(CAdData cacheAd, String adPage, AdCallBack<CAdData> callBack) {
        CAdData bid = takeMaxBid();
        if (cacheAd == null && bid == null) {
            loadBids(callBack);
            return;
        }
        deliver(cacheAd, bid, callBack);
    }

    /** As getMaxEcpmInsert, from the caches alone. */
    public void getMaxEcpmInsertOnlyUseCache(CAdData cacheAd, String adPage, AdCallBack<CAdData> callBack) {
        CAdData bid = takeMaxBid();
        if (cacheAd == null && bid == null) {
            callBack.onAdFail("no cached insert ad");
            return;
        }
        deliver(cacheAd, bid, callBack);
    }

    /** Puts an ad that was not shown back: a bid ad at the head of the bid list, a waterfall ad into its cache. */
    public void readdToCacheListHead(CAdData ad) {
        if (ad == null || AdConfigData.getInstance().notRecoverLossAd()) return;
        if (ad.getConfig().getBidFlag()) {
            bidDataList.add(0, ad);
        } else {
            IstImageAdCacheManager.getInstance().readdToCacheListHead(ad);
        }
    }

    private void deliver(CAdData cacheAd, CAdData bid, AdCallBack<CAdData> callBack) {
        // The bid ad must pay strictly more to win over the waterfall ad.
        if (cacheAd == null || (bid != null && bid.getConfig().getCoefEcpm() > cacheAd.getConfig().getCoefEcpm())) {
            readdToCacheListHead(cacheAd);
            callBack.onAdLoad(bid);
        } else {
            readdToCacheListHead(bid);
            callBack.onAdLoad(cacheAd);
        }
    }

    private synchronized CAdData takeMaxBid() {
        if (bidDataList.isEmpty()) return null;
        List sorted = AdTypes.sortData(new java.util.ArrayList<>(bidDataList));
        CAdData max = (CAdData) sorted.get(0);
        bidDataList.remove(max);
        return max;
    }
}
