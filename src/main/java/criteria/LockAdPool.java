/*
 * Fetches lock-area reward video ads from the API and serves them in random order. loadAds
 * subscribes to the request; on success it adds the returned ads to a HashSet, rebuilds a shuffled
 * queue from it, and gives the callback a LockAdItem for the next ad. nextAd walks that queue and
 * reshuffles the whole set when it runs out, so each ad comes once per pass. Ads are only ever
 * added; nothing shown removes them.
 */
package criteria;

import com.meltezo.adv2.loader.ResponseObserver;
import com.meltezo.adv2.loader.api.ApiSdkLoaderAd;
import com.meltezo.adv2.loader.convert.BaseResponse;
import com.meltezo.adv2.model.InnerDiyLockAdConfig;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import crypto.LockAdCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class LockAdPool {
    /**
     * Collects ads across every successful load; duplicates are dropped by the ad type's equals
     * and hashCode.
     */
    public final HashSet<InnerDiyLockAdConfig.LockAreaAd> lockAds = new HashSet<>();
    public final List<InnerDiyLockAdConfig.LockAreaAd> adQueue = new ArrayList();
    /**
     * Null until the first shuffle, so nextAd before any successful load throws
     * NullPointerException.
     */
    public Iterator<InnerDiyLockAdConfig.LockAreaAd> adIterator;
    public final Random random = new Random();

    public LockAdPool(LockAdPoolMarker marker) {
        this();
    }

    public LockAdPool() {
    }

    public static LockAdPool getInstance() {
        return SingletonHolder.get();
    }

    public void loadAds(BaseAdRequestConfig requestConfig, final LockAdCallback callback) {
        ApiSdkLoaderAd.getInstance().getInnerDiyLockAd().subscribe(new ResponseObserver<BaseResponse<InnerDiyLockAdConfig>>(null) {
            @Override
            public void onSuccess(BaseResponse<InnerDiyLockAdConfig> res) {
                // An empty or missing result reports code -1 and leaves the pool unchanged.
                if (res.result == null || res.result.rewardVideoAds == null || res.result.rewardVideoAds.isEmpty()) {
                    if (callback != null) {
                        callback.onError(-1, "http rewardVideoAds empty");
                        return;
                    }

                    return;
                }

                // The class lock covers only the add and reshuffle; nextAd below runs outside it,
                // and nextAd and shuffle take no lock of their own.
                synchronized (LockAdPool.class) {
                    LockAdPool.this.lockAds.addAll(res.result.rewardVideoAds);
                    LockAdPool.this.shuffle();
                }
                if (callback != null) {
                    // Each successful load takes one ad from the freshly shuffled queue.
                    callback.onLoad(new LockAdItem(LockAdPool.this.nextAd()));
                }

            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                if (callback != null) {
                    callback.onError(-1, "http onFailure");
                }

            }
        });
    }

    public InnerDiyLockAdConfig.LockAreaAd nextAd() {
        // Trace with set {A, B, C} shuffled to [B, A, C]: three calls give B, A, C, and the fourth
        // reshuffles and gives the first of a new order. An empty set would make next() throw
        // NoSuchElementException, which loadAds avoids by never shuffling an empty result in.
        if (!this.adIterator.hasNext()) {
            this.shuffle();
        }

        return this.adIterator.next();
    }

    public final void shuffle() {
        this.adQueue.clear();
        // The set is copied into a list so it can be shuffled; the old iterator becomes invalid
        // here, but it is replaced below before any further use.
        this.adQueue.addAll(this.lockAds);
        Collections.shuffle(this.adQueue, this.random);
        this.adIterator = this.adQueue.iterator();
    }

    public static abstract class SingletonHolder {
        public static final LockAdPool INSTANCE = new LockAdPool(null);

        public static LockAdPool get() {
            return INSTANCE;
        }
    }
}
