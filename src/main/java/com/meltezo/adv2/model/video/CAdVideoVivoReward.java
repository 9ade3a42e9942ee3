/*
 * Wraps one vivo rewarded video ad behind the shared video-ad base class. loadAd builds the vivo
 * ad with the activity given to the constructor, attaching an ad listener and a media listener.
 * onAdReady publishes the ad as adEntity and reports the load. Exposure creates hitID and
 * exposureTime, which later click, reward and close reports reuse. Close can be reported from
 * video completion or from ad close, and the config flag vivoCloseFlag chooses which.
 */
package com.meltezo.adv2.model.video;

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
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import copy.AdRequestParams;

import creator.V2Log;

import decode.AdPlayState;

public class CAdVideoVivoReward extends CAdVideoBase<UnifiedVivoRewardVideoAd> {

	/**
	 * Activity used to build the vivo ad in loadAd; showAd plays it in the activity passed to it
	 * instead.
	 */
	private Activity activity;
	private String showReason = "vivo reward";
	private String hitID;

	@Override
	public void showAd(Fragment fragment) {
		if (fragment != null && fragment.getActivity() != null) {
			showAd(fragment.getActivity());
		}
	}

	@Override
	public void showAd(Activity activity) {
		// vivoVideoAd exists only after loadAd, so without it nothing is shown.
		if (vivoVideoAd != null) {
			vivoVideoAd.showAd(activity);
			AdRequestParams.getInstance().setParams(5, this);
		}
	}

	private UnifiedVivoRewardVideoAd vivoVideoAd;
	/**
	 * Time of exposure in milliseconds; close reports send the time since then, e.g. shown at 1000
	 * and closed at 31000 gives 30000.
	 */
	private long exposureTime;
	/**
	 * Set once the video has played to its end.
	 */
	private boolean isVideoComplete;

	public CAdVideoVivoReward(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdVideoData> adCallBackBase) {
		super(null, config, adCallBackBase);
		this.activity = activity;
	}

	@Override
	public int getAdType() {
		return config.getAdType();
	}

	@Override
	public int getRenderType() {
		return 1;
	}

	@Override
	public void loadAd() {
		MediaListener videoListener = new MediaListener() {
			@Override
			public void onVideoStart() {
			} /* 视频开始播放 */

			@Override
			public void onVideoPlay() {
			} /* 视频继续播放 */

			@Override
			public void onVideoPause() {
			} /* 视频暂停 */

			@Override
			public void onVideoError(VivoAdError error) {
				// Video playback errors reach the caller through the load-failure callback.
				adCallBackBase.onAdFail("AdType:" + config.getAdType()
						+ "@msg: videoError !!!" + error.getMsg());
			}

			@Override
			public void onVideoCached() {
			} /* 视频缓存完成 */

			@Override
			public void onVideoCompletion() {
				isVideoComplete = true;
				// "vivo_complete" is always reported, whatever vivoCloseFlag holds.
				hitVideoClose("vivo_complete", false, System.currentTimeMillis() - exposureTime, hitID);
				V2Log.info("adSdk **** vivo onVideoClose: " + config.getAdType());

				// vivoCloseFlag picks one close path. When it is not 1, the close is reported here
				// on completion (or from onAdClose when the video is closed before its end); when
				// it is 1, it is reported from onAdClose. Either way, "close" is sent once per
				// playback.
				if (AdConfigData.getInstance().getConfig().vivoCloseFlag != 1) {
					AdPlayState.getInstance().onAdClosed();
					hitVideoClose("close", false, System.currentTimeMillis() - exposureTime, hitID);
					V2Log.info("adSdk **** vivo onVideoClose: " + config.getAdType());
					if (rewardVideoAdListener != null) {
						rewardVideoAdListener.onAdClose();
					}
				}
			}
		};
		UnifiedVivoRewardVideoAdListener listener = new UnifiedVivoRewardVideoAdListener() {

			@Override
			public void onAdShow() {
				AdPlayState.getInstance().onAdShown();
				// Current millis joined to posId as text, e.g. 1000 and "p1" give "1000p1".
				hitID = System.currentTimeMillis() + config.getPosId();
				exposureTime = System.currentTimeMillis();
				V2Log.info("adSdk **** vivo 曝光: " + config.getAdType());
				rewardVideoAdListener.onAdShowV2(showReason, hitID, true);
				//检测广告请求池是否需要补充
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						AdCacheManagerV2.getInstance().startExpToLoad(CacheEventType.exposure);
					}
				}, AdConfigData.getInstance().getConfig().delayLaMs);
			}

			@Override
			public void onAdFailed(VivoAdError error) {
				adCallBackBase.onAdFail("AdType:" + config.getAdType()
						+ "@msg:vivo onNetError loadRewardVideoAd fail !!!" + error.getMsg());

			}

			@Override
			public void onAdReady() {
				hit("req_success_sdk", false);
				// adEntity is set only here, so the ad counts as loaded once vivo reports it
				// ready.
				adEntity = vivoVideoAd;
				adCallBackBase.onAdLoad(CAdVideoVivoReward.this);
			}

			@Override
			public void onAdClick() {
				if (rewardVideoAdListener != null) {
					rewardVideoAdListener.onAdClick(null);
				}

				hitClick("click", false, hitID);
				// Marks the ad as clicked in the base class state.
				isClick = true;
			}

			@Override
			public void onRewardVerify() {
				hitReward("reward", hitID);
				V2Log.info("adSdk **** vivo onVideoClose: " + config.getAdType());
				if (rewardVideoAdListener != null) {
					rewardVideoAdListener.onReward(new AdInfoEntity(hitID));
				}
			}

			@Override
			public void onAdClose() {
				// "vivo_complete_close" is reported on every close, before the check for which
				// path reports "close".
				hitVideoClose("vivo_complete_close", false, System.currentTimeMillis() - exposureTime, hitID);
				if (AdConfigData.getInstance().getConfig().vivoCloseFlag == 1 || !isVideoComplete) {
					AdPlayState.getInstance().onAdClosed();
					hitVideoClose("close", false, System.currentTimeMillis() - exposureTime, hitID);
					V2Log.info("adSdk **** vivo onVideoClose: " + config.getAdType());
					if (rewardVideoAdListener != null) {
						rewardVideoAdListener.onAdClose();
					}
				}
			}
		};

		String posId = config.getPosId();
		AdParams adParams = new AdParams.Builder(posId).build();
		// The listeners must be set before loadAd so that ready and fail callbacks are received.
		vivoVideoAd = new UnifiedVivoRewardVideoAd(activity, adParams, listener);
		vivoVideoAd.setMediaListener(videoListener);
		vivoVideoAd.loadAd();
	}

}
