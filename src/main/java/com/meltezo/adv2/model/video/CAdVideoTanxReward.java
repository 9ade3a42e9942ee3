/*
 * Wraps one Tanx rewarded video ad behind the shared video-ad base class, from loading to showing.
 * loadAd builds a request slot whose media extra carries user and ad details, keeps the first
 * returned ad in adEntity and reports the result to adCallBackBase. showAd then registers a
 * listener that forwards clicks, exposure, close, completion and reward to rewardVideoAdListener
 * before starting playback. hitID starts as the loaded ad's request id and is replaced by the
 * shown ad's request id, so the reward carries the id of the exposure.
 */
package com.meltezo.adv2.model.video;

import deploy.ContextAttacher;

import cookie.AdSdkManager;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.alimm.tanx.core.ad.ad.reward.ITanxRewardVideoAd;
import com.alimm.tanx.core.ad.ad.reward.model.VideoParam;
import com.alimm.tanx.core.ad.ad.template.rendering.reward.ITanxRewardExpressAd;
import com.alimm.tanx.core.ad.bean.RewardParam;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.core.request.TanxPlayerError;
import com.alimm.tanx.ui.TanxSdk;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;

import creator.V2Log;

import default_.AdConstants;




import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CAdVideoTanxReward extends CAdVideoBase<ITanxRewardExpressAd> {
	/**
	 * Request id attached to the reward; set in onLoaded and again in onAdShow.
	 */
	private String hitID;

	@Override
	public void showAd(Fragment fragment) {
		// A fragment that is detached has no activity, so the call does nothing.
		if (fragment != null && fragment.getActivity() != null) {
			showAd(fragment.getActivity());
		}
	}

	@Override
	public void showAd(Activity activity) {
		// adEntity is only set by a successful onLoaded, so loadAd must have completed first.
		if (adEntity == null) {
			V2Log.error("tanx: showAd: adEntity is null");
			return;
		}
		// The listener is set before showAd so that no playback callback is missed.
		this.adEntity.setOnRewardAdListener(new ITanxRewardExpressAd.OnRewardAdListener() {

			@Override
			public void onAdClicked(TanxAdView tanxAdView, ITanxRewardVideoAd iTanxRewardVideoAd) {
				//广告点击
				rewardVideoAdListener.onAdClick(null);
			}

			@Override
			public void onAdShow(ITanxRewardVideoAd iTanxRewardVideoAd) {
				//广告曝光成功
				hitID = iTanxRewardVideoAd.getRequestId();
				// Exposure is reported with the request id of the ad actually shown.
				rewardVideoAdListener.onAdShowV2("tanx RewardVideo", iTanxRewardVideoAd.getRequestId(), true);
			}

			@Override
			public void onAdClose() {
				//广告关闭回调
				rewardVideoAdListener.onAdClose();
			}

			@Override
			public void onVideoComplete() {
				//视频播放结束
				rewardVideoAdListener.onVideoComplete();
			}

			@Override
			public void onSkippedVideo() {
				//跳过视频播放回调
			}

			@Override
			public void onClickCommitSuccess(ITanxRewardVideoAd iTanxRewardVideoAd) {
				// 广告点击上报成功
			}

			@Override
			public void onExposureCommitSuccess(ITanxRewardVideoAd iTanxRewardVideoAd) {
				// 广告曝光上报成功
			}

			@Override
			public void onVideoError(TanxPlayerError error) {
				//播放中出现异常
			}

			// The reward is forwarded only when isReward is set, whatever rewardType and rewardExtra hold.
			@Override
			public void onRewardArrived(boolean isReward, int rewardType, Map<String, Object> rewardExtra) {
				//激励视频奖励回调
				if (isReward) rewardVideoAdListener.onReward(new AdInfoEntity(hitID));
			}

			@Override
			public void onError(TanxError error) {
				//广告播放出现异常
			}
		});
		this.adEntity.showAd(activity);
	}

	public CAdVideoTanxReward(BaseAdRequestConfig config, AdCallBack<CAdVideoData> adCallBackBase) {
		// The base class gets null as its first argument here; the ad object arrives later through
		// adEntity.
		super(null, config, adCallBackBase);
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
		V2Log.info("tanx: loadAd posId=" + config.getPosId() + ",adType=" + config.getAdType());
		// When no user property exists the object stays empty and the slot's media extra is "{}".
		JSONObject jsonObject = new JSONObject();
		UserProperty userProperty = AdSdkManager.getAnalytics().getUserProperty();
		if (userProperty != null) {
			try {
				jsonObject.put("appId", AdSdkManager.getAnalytics().getAppId());
				jsonObject.put("userId", userProperty.getUserid());
				jsonObject.put("deviceId", userProperty.getDevice_id());
				jsonObject.put("adId", config.getAdid());
				jsonObject.put("os", "android");
				jsonObject.put("channel", userProperty.getActiveChannel());
				jsonObject.put("ecpm", config.getCoefEcpm());
				jsonObject.put("ip", AdConfigData.getInstance().getConfig().ip);
				jsonObject.put("imei", userProperty.getImei());
				jsonObject.put("oaid", userProperty.getOaid());
			} catch (JSONException exc) {
				exc.printStackTrace();
			}
		}

		// The same AdConstants.userId fills both the media uid and the user id of the slot.
		TanxAdSlot tanxAdSlot = new TanxAdSlot.Builder().pid(config.getPosId())
				.setMediaUid(AdConstants.userId).setUserId(AdConstants.userId)//用户唯一标识
				.setMediaExtra(jsonObject.toString()).setRewardParam(new RewardParam(true, true, true)).setVideoParam(new VideoParam(false)).build();

		// The loader is created on the application context, not an activity.
		final ITanxAdLoader compositeLoader = TanxSdk.getSDKManager().createAdLoader(ContextAttacher.getApplication());
		compositeLoader.loadRewardVideoAd(tanxAdSlot, new ITanxAdLoader.OnRewardAdLoadListener<ITanxRewardExpressAd>() {
			@Override
			public void onLoaded(List<ITanxRewardExpressAd> list) {
				// A null or empty list counts as a load failure, so the caller always gets either
				// onAdLoad or onAdFail from this branch.
				if (list == null || list.isEmpty()) {
					V2Log.error("tanx: onLoaded: adList is empty");
					if (adCallBackBase != null) {
						adCallBackBase.onAdFail("onLoaded: adList is empty");
					}
					return;
				}
				// Only the first ad is kept; any others in the list are ignored.
				adEntity = list.get(0);
				hitID = adEntity.getRequestId();
				V2Log.info("tanx:onLoaded, AdType=" + adEntity.getAdType() + ",price:" + adEntity.getBiddingInfo().getAdPrice());
				if (adCallBackBase != null) {
					adCallBackBase.onAdLoad(CAdVideoTanxReward.this);
				}
			}

			@Override
			public void onError(TanxError error) {
				V2Log.error("tanx: [onRewardedVideoAdFailed]@" + compositeLoader + ", posId=" + config.getPosId() + ",adType=" + config.getAdType());
				final AdCallBack<CAdVideoData> adCb = adCallBackBase;
				if (adCb != null) {
					// With an error the message holds posId and the error text, otherwise a fixed
					// text with posId, e.g. "onRewardedVideoAdFailed-onError@p1".
					adCb.onAdFail(error != null ? "posId=" + config.getPosId() + ",err=" + error : "onRewardedVideoAdFailed-onError@" + config.getPosId());
				}
			}

			// Caching is only logged; the load was already reported from onLoaded.
			@Override
			public void onRewardVideoCached(ITanxRewardExpressAd rewardVideoAd) {
				//视频缓存成功
				V2Log.info("tanx: onRewardVideoCached, AdType=" + rewardVideoAd.getAdType() + ",price:" + rewardVideoAd.getBiddingInfo().getAdPrice());
			}

			// A timeout is reported to the caller as an ordinary load failure.
			@Override
			public void onTimeOut() {
				V2Log.info("tanx: [onTimeOut]");

				final AdCallBack<CAdVideoData> adCb = adCallBackBase;
				if (adCb != null) {
					adCb.onAdFail("onRewardedVideoAdFailed-onTimeOut@" + config.getPosId());
				}
			}
		});
	}


}
