/*
 * Wraps a heytap mobad RewardVideoAd as a CAdVideoBase. loadAd builds the ad with an anonymous
 * listener and starts an asynchronous fetch. onAdSuccess then stores the ad as adEntity and
 * reports the load through adCallBackBase, and showAd later plays it once it reports ready. The
 * listener passes playback events on to rewardVideoAdListener and to analytics hits.
 * onVideoPlayStart sets hitID and exposureTime, and the click, reward and close callbacks reuse
 * those values, so they always describe the most recent impression.
 */
package com.meltezo.adv2.model.video;

import decode.AdPlayState;

import cookie.AdSdkManager;

import android.app.Activity;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;


import copy.AdRequestParams;

import creator.V2Log;


/**
 * description：Oppo激励视频
 */

public class CAdVideoOppoReward extends CAdVideoBase<RewardVideoAd> {

  /**
   * A new instance is created on each loadAd call, and it becomes adEntity only after onAdSuccess
   * fires.
   */
  private RewardVideoAd rewardVideoAd;
  /**
   * Sent as the first argument of onAdShowV2 when the video starts.
   */
  private String showReason = "OppoReword";
  /**
   * Wall-clock millis of the latest play start; close hits report the time elapsed since it, so a
   * close 30000 ms after the start reports 30000.
   */
  private long exposureTime;
  private String hitID;

  /**
   * Uses the fragment's host activity; a detached fragment with no activity makes this a no-op,
   * and any exception is swallowed.
   */
  @Override
  public void showAd(Fragment fragment) {
    try {
      if (fragment != null && fragment.getActivity() != null) {
            showAd(fragment.getActivity());
      }
    } catch (Exception e) { }
  }

  /**
   * Plays only when the loaded ad reports ready, otherwise it returns silently; the activity
   * argument is not passed to the SDK.
   */
  @Override
  public void showAd(Activity activity) {
    try {
      if (adEntity.isReady()) {
        V2Log.log("adSdk oppo showAd " + config.getAdid()+" hid:" + config.getHid());
        adEntity.showAd();
        // Registers this instance with AdRequestParams under the value 5, and only after showAd
        // was called.
        AdRequestParams.getInstance().setParams(5, this);
      }
    } catch (Exception e) { }

  }

  public CAdVideoOppoReward(Activity activity, BaseAdRequestConfig configData,
      AdCallBack<CAdVideoData> callBackV2) {
    // The activity argument is not forwarded; the base class receives null.
    super(null, configData, callBackV2);
  }

  @Override public int getAdType() {
    return config.getAdType();
  }

  @Override public int getRenderType() {
    return 1;
  }

  @Override
  public void loadAd() {
    try {
      // The SDK gets the application object from AdSdkManager's analytics, not the activity,
      // together with the configured placement id.
      rewardVideoAd = new RewardVideoAd(AdSdkManager.getAnalytics().getApplication(), config.getPosId(), new IRewardVideoAdListener() {
        @Override
        public void onAdFailed(String msg) {
          adCallBackBase.onAdFail("AdType:" + config.getAdType() + "onAdFailed @msg:oppo loadRewardVideoAd fail !!!" + msg);
        }

        @Override
        public void onLandingPageOpen() {
        }

        @Override
        public void onVideoPlayComplete() {
          rewardVideoAdListener.onVideoComplete();
        }

        @Override
        public void onVideoPlayError(String msg) {
          hitInfo("oppo_play_error", false, msg);
        }

        @Override
        public void onVideoPlayStart() {
          AdPlayState.getInstance().onAdShown();
          // The hit id is the current millis followed by the placement id, so 123 and "abc" give
          // "123abc"; the click, reward and close hits are tagged with it.
          setHitId(System.currentTimeMillis() + config.getPosId());
          setExposureTime(System.currentTimeMillis());
          V2Log.log("adSdk **** 视频曝光: " + config.getAdType());
          rewardVideoAdListener.onAdShowV2(getShowReason(), getHitId(), true);
          // After the configured delayLaMs, tells the cache manager to start loading on an
          // exposure event; the Handler posts to the looper of the thread running this callback.
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              AdCacheManagerV2.getInstance().startExpToLoad(CacheEventType.exposure);
            }
          }, AdConfigData.getInstance().getConfig().delayLaMs);
        }

        @Override
        public void onAdClick(long currentPosition) {
          rewardVideoAdListener.onAdClick(null);
          hitClick("click", false, getHitId());
          // Set after the click hit, so the flag is only true once a click has been reported.
          isClick = true;
        }

        @Override public void onAdFailed(int code, String msg) {

        }

        @Override
        public void onAdSuccess() {
          // adEntity must be assigned before onAdLoad, so that a caller which shows at once finds
          // the loaded ad.
          hit("req_success_sdk", false);
          adEntity = rewardVideoAd;
          adCallBackBase.onAdLoad(CAdVideoOppoReward.this);
        }

        @Override
        public void onLandingPageClose() {
          // Uses the same close handling as onVideoPlayClose: it marks the play state closed and
          // reports the duration since exposure.
          AdPlayState.getInstance().onAdClosed();
          hitVideoClose("close", false, System.currentTimeMillis() - getExposureTime()
              , getHitId());
          rewardVideoAdListener.onAdClose();
        }

        @Override
        public void onReward(Object... objects) {
          hitReward("reward", "");
          rewardVideoAdListener.onReward(new AdInfoEntity(getHitId()));
        }

        @Override
        public void onVideoPlayClose(long currentPosition) {
          AdPlayState.getInstance().onAdClosed();
          hitVideoClose("close", false, System.currentTimeMillis() - getExposureTime()
              , getHitId());
          rewardVideoAdListener.onAdClose();
        }
      });

      // The SDK is allowed 3000 ms to fetch the ad.
      RewardVideoAdParams rewardVideoAdParams = new RewardVideoAdParams.Builder().setFetchTimeout(3000)
          .build();

      // Returns at once; the result arrives through onAdSuccess or onAdFailed(String).
      rewardVideoAd.loadAd(rewardVideoAdParams);

      V2Log.log("adSdk oppo 开始缓存Oppo广告 ");

    } catch (Exception e) { }

  }

  private String getHitId() {
    return hitID;
  }

  private void setHitId(String hitId) {
    hitID = hitId;
  }

  public String getShowReason() {
    return showReason;
  }

  private long getExposureTime() {
    return exposureTime;
  }

  private void setExposureTime(long exposureTime) {
    this.exposureTime = exposureTime;
  }
}
