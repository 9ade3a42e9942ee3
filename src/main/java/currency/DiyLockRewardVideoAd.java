/*
 * Reward video ad of type 1301 whose ads come from the lock-ad pool. loadAd fetches a LockAdItem
 * through LockAdLoader, keeps it as the inherited adEntity, copies its position and ad id into
 * config and reports the load. showAd then attaches a RewardAdListener that sends tracking hits
 * and forwards each video event to rewardVideoAdListener, and plays the item. showAd needs a
 * finished load first; until then adEntity is null and only the failure path runs.
 */
package currency;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.meltezo.adv2.model.video.CAdVideoBase;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import content.AdLog;
import context.RewardAdListener;
import creator.V2Log;
import criteria.LockAdItem;
import criteria.LockAdLoader;
import crypto.LockAdCallback;

public class DiyLockRewardVideoAd extends CAdVideoBase {

    /**
     * Reset on each show; close and video_end report the milliseconds elapsed since then.
     */
    public Long startTime = System.currentTimeMillis();

    /**
     * Timestamp digits joined to the position id, e.g. 1000 and "12" give "100012".
     */
    public String sessionId;

    public DiyLockRewardVideoAd(BaseAdRequestConfig config, AdCallBack adCallBack) {
        super(null, config, adCallBack);

    }

    @Override
    public int getAdType() {
        // The same value is written into config by loadAd.
        return 1301;
    }

    @Override
    public void showAd(Fragment fragment) {
        // A fragment with no attached activity is silently ignored.
        if (fragment == null || fragment.getActivity() == null) return;
        showAd(fragment.getActivity());

    }

    @Override
    public int getRenderType() {
        return 1;
    }

    @Override
    public void showAd(Activity activity) {
        // With a null callback, a missing adEntity is only logged.
        showAd(activity, null);
    }

    @Override
    public void showAd(Activity activity, AdCallBack adCallBack) {
        if (adEntity != null) {
            // After loadAd, getPosId is the loaded ad's posId, so the session id is built from it.
            sessionId = System.currentTimeMillis() + config.getPosId();
            startTime = System.currentTimeMillis();
            ((LockAdItem) adEntity).setListener(new RewardAdListener() {
                @Override
                public void onAdShow() {
                    rewardVideoAdListener.onAdShowV2(null, sessionId, true);
                }

                @Override
                public void onSkippedVideo() {
                    hit("skip", false);
                    rewardVideoAdListener.onSkipped();
                }

                @Override
                public void onVideoComplete() {
                    // video_end and close use the same sessionId and elapsed-time formula, so both
                    // events of one showing can be matched.
                    hitVideoClose("video_end", false, (System.currentTimeMillis() - startTime), sessionId);
                    rewardVideoAdListener.onVideoComplete();
                }

                @Override
                public void onRewardArrived(boolean isRewardValid, int rewardAmount, Bundle bundle) {
                    hitReward("reward", "");
                    rewardVideoAdListener.onReward(null);
                }

                @Override
                public void onAdClose() {
                    hitVideoClose("close", false, (System.currentTimeMillis() - startTime), sessionId);
                    rewardVideoAdListener.onAdClose();
                }
            }).show(activity);
        } else {
            AdLog.logInfo("adSdk", "CAdVideoInnerDiyLock1Reward adEntity is not InnerLockRewardVideoAd");
            if (adCallBack != null) {
                // Only reached when showAd is called before a load has succeeded.
                adCallBack.onAdFail("广告已经移除");
            }
        }

    }


    @Override
    public void loadAd() {
        // hid is built from the requesting posId, before onLoad overwrites posId with the loaded
        // ad's own.
        config.setHid(System.currentTimeMillis() + config.getPosId());
        LockAdLoader.loadLockAd(config, new LockAdCallback() {
            @Override
            public void onLoad(LockAdItem data) {
                hit("req_success_sdk", false);
                adEntity = data;
                config.setPosId(String.valueOf(data.getLockAreaAd().posId));
                config.setAdid((int) data.getLockAreaAd().adId);
                config.setAdType(1301);
                config.setBidAdm("1301");
                // config is updated before onAdLoad so that whatever handles the load sees the
                // loaded ad's ids.
                adCallBackBase.onAdLoad(DiyLockRewardVideoAd.this);
            }

            @Override
            public void onError(int code, String msg) {
                // getAdType here is whatever config held before, since only onLoad sets 1301; e.g.
                // code -1 and "http onFailure" produce "adSdk <type>@msg-1http onFailure".
                adCallBackBase.onAdFail("adSdk " + config.getAdType() + "@msg" + code + msg);
                V2Log.debug("adSdk loadRewardVideoAdFail " + config.getAdType() + "@msg:" + code + msg);
            }
        });
    }


}
