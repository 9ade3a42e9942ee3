/*
 * Declares the callbacks a listener receives across a reward ad's display and reward delivery.
 */
package context;

import android.os.Bundle;

public interface RewardAdListener {
    void onAdShow();

    void onVideoComplete();

    void onSkippedVideo();

    void onAdClose();

    void onRewardArrived(boolean isRewardValid, int rewardAmount, Bundle bundle);
}
