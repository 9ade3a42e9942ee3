/*
 * Wraps one lock-area ad taken from the pool and plays it. setListener must be called before show:
 * show starts DiyLockAdVideoActivity with the ad's video URL, hands that activity the listener,
 * and then reports onAdShow itself.
 */
package criteria;

import android.app.Activity;

import com.meltezo.adbase.innerdiylock.player.DiyLockAdVideoActivity;
import com.meltezo.adv2.model.InnerDiyLockAdConfig;

import context.RewardAdListener;

public class LockAdItem {
    public final InnerDiyLockAdConfig.LockAreaAd lockAreaAd;
    public RewardAdListener listener;

    public LockAdItem(InnerDiyLockAdConfig.LockAreaAd lockAreaAd) {
        this.lockAreaAd = lockAreaAd;
    }

    public LockAdItem setListener(RewardAdListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(Activity activity) {
        // With no listener set, show does nothing and no activity is started.
        if (this.listener != null) {
            DiyLockAdVideoActivity.startAction(activity, this.lockAreaAd.videoUrl);
            DiyLockAdVideoActivity.setRewardAdInteractionListener(this.listener);
            this.listener.onAdShow();
        }

    }

    public InnerDiyLockAdConfig.LockAreaAd getLockAreaAd() {
        return this.lockAreaAd;
    }
}
