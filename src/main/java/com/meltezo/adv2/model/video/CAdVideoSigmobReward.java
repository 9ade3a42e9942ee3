/*
 * Wraps a Sigmob WindRewardVideoAd as a CAdVideoBase. loadAd builds a request with user and device
 * options, attaches a listener and starts loading. onRewardAdLoadSuccess publishes the ad as
 * adEntity and reports onAdLoad, and showAd plays it when it is ready. For bidding slots, preload
 * success copies the SDK ecpm into config, and 500 ms later it stores a signature in jst if
 * sigUpdIf is 1. At play start, sendSiginfo schedules a hit carrying jst 100 ms later, and it sets
 * hitID and exposureTime for the click, reward and close hits.
 */
package com.meltezo.adv2.model.video;

import decode.AdPlayState;

import cookie.AdSdkManager;

import android.app.Activity;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.adv2.model.cache.bidding.DoubleUtil;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;


import creator.V2Log;


import deploy.SignatureUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class CAdVideoSigmobReward extends CAdVideoBase<WindRewardVideoAd> {

  private WindRewardVideoAd windRewardedVideoAd;
  private long exposureTime;
  private String hitID;
  /**
   * Stays empty until setJst runs after a bidding preload with sigUpdIf at 1; every sigInfo hit
   * sends whatever value it holds at that moment.
   */
  private String jst = "";

  /**
   * Exceptions here are reported as a sigmob_video_error hit instead of being dropped.
   */
  @Override
  public void showAd(Fragment fragment) {
    try {
      if (fragment != null && fragment.getActivity() != null) {
        showAd(fragment.getActivity());
      }
    } catch (Exception e) {
      hitInfo("sigmob_video_error", false, "adSdk showAd "+e.getMessage());
    }
  }

  @Override
  public void showAd(Activity activity) {
    try {
      // Shows with an empty options map; when the ad is not ready, the else branch records its
      // readiness in a hit.
      if (adEntity != null && adEntity.isReady()) {
        HashMap<String, String> options = new HashMap<>();
        adEntity.show(options);
      } else {
        hitInfo("sigmob_video_error", false, "isReady " + adEntity.isReady());
      }
    } catch (Exception e) {
      V2Log.log("adSdk error" + e.getMessage());
      hitInfo("sigmob_video_error", false, "adSdk error" + e.getMessage());
    }
  }

  /**
   * The activity argument is not forwarded; the base class receives null.
   */
  public CAdVideoSigmobReward(Activity activity, BaseAdRequestConfig configData,
      AdCallBack<CAdVideoData> callBackV2) {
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
      // With no user property, userId stays null and options stays empty, yet the request is still
      // built and loaded.
      UserProperty userProperty = AdSdkManager.getAnalytics().getUserProperty();
      Map<String, Object> options = new HashMap<>();
      String userId = null;
      if (userProperty != null) {
        userId = String.valueOf(userProperty.getUserid());
        // The same user id is sent under both the lance key and the userId key.
        options.put("lance", userId);
        options.put("appId", String.valueOf(AdSdkManager.getAnalytics().getAppId()));
        options.put("userId", userId);
        options.put("deviceId", userProperty.getDevice_id());
        options.put("adId", String.valueOf(config.getAdid()));
        options.put("os", "android");
        options.put("channel", userProperty.getActiveChannel());
        options.put("ecpm", String.valueOf(config.getAdExt().ecpm));
        options.put("ip", AdConfigData.getInstance().getConfig().ip);
        options.put("imei", userProperty.getImei());
        options.put("oaid", userProperty.getOaid());
      }
      // The placement id is trimmed, so stray whitespace in the config never reaches the SDK.
      WindRewardAdRequest request =
          new WindRewardAdRequest(config.getPosId().trim(), userId, options);
      windRewardedVideoAd = new WindRewardVideoAd(request);

      windRewardedVideoAd.setWindRewardVideoAdListener(new WindRewardVideoAdListener() {
        @Override public void onRewardAdPreLoadSuccess(String index) {
          // Only bidding slots without a coefficient ecpm (coefficient 0) take their price from
          // the SDK.
          if (config.getBidFlag() && config.getCoefEcpm() == 0) {
            String ecpm = getWindRewardedVideoAd().getEcpm();
            if (ecpm != null && ecpm.length() > 0) {
              // The SDK's ecpm string is divided by 100 before DoubleUtil.getDoubleByFour, so
              // "1234" becomes 12.34 before rounding.
              Double ec = DoubleUtil.getDoubleByFour(Double.parseDouble(ecpm) / 100);
              config.setEcpm(ec);
            }
            // sigUpdIf is checked when the runnable fires, 500 ms later, not when it is scheduled.
            new Handler().postDelayed(new Runnable() {
              @Override public void run() {
                if (AdConfigData.getInstance().getConfig().sigUpdIf == 1) {
                  setJst(SignatureUtil.sign(getWindRewardedVideoAd()));
                }
              }
            }, 500);
          }
          V2Log.log(
              "adSdk sigmob onRewardAdPreLoadSuccess:" + config.getAdType() + "@" + index);
        }

        @Override
        public void onRewardAdPreLoadFail(String index) {
          V2Log.log("adSdk sigmob AdType:" + config.getAdType() + "@msg:sigmob loadRewardVideoAd fail !!!" +  index);
          adCallBackBase.onAdFail("AdType:" + config.getAdType() + "@msg:sigmob loadRewardVideoAd fail !!!" + index);
        }

        @Override public void onRewardAdPlayStart(String index) {
          AdPlayState.getInstance().onAdShown();
          // The hit id is the millis followed by the placement id, as in "123abc"; later click,
          // reward and close hits reuse it.
          setHitId(System.currentTimeMillis() + config.getPosId());
          // Yields "video_url" when sigUpdIf is 1 and an empty string otherwise; it becomes the
          // first argument of onAdShowV2 and also schedules the sigInfo hit.
          String signature = computeSigInfo(CAdVideoSigmobReward.this, getHitId(), config);
          setExposureTime(System.currentTimeMillis());
          V2Log.log("adSdk sigmob 视频曝光: " + config.getAdType());
          rewardVideoAdListener.onAdShowV2(signature, getHitId(), true);

          // Uses a fixed 100 ms delay before the cache manager starts loading on exposure.
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            AdCacheManagerV2.getInstance().startExpToLoad(CacheEventType.exposure);
            }
          }, 100);
        }

        @Override
        public void onRewardAdClicked(String index) {
          if (rewardVideoAdListener != null) {
            rewardVideoAdListener.onAdClick(null);
          }
          hitClick("click", false, getHitId());
          isClick = true;
        }

        @Override public void onRewardAdRewarded(WindRewardInfo windRewardInfo, String placementId) {
          V2Log.log("adSdk sigmob reword onRewardAdRewarded: " + placementId + "@" + config.getAdType());
          hitReward("reward", getHitId());
          rewardVideoAdListener.onReward(new AdInfoEntity(getHitId()));
        }

        @Override public void onRewardAdPlayError(WindAdError error, String placementId) {
          V2Log.log("adSdk sigmob onRewardAdPlayError" + error.getMessage() + "  "+ placementId);
        }

        @Override
        public void onRewardAdPlayEnd(String index) {
          if (rewardVideoAdListener != null) {
            V2Log.log("adSdk sigmob onVideoComplete: " + index + "@" + config.getAdType());
            rewardVideoAdListener.onVideoComplete();
          }
        }

        @Override
        public void onRewardAdLoadSuccess(String index) {
          hit("req_success_sdk", false);
          V2Log.log("adSdk sigmob onRewardAdLoadSuccess:" + config.getAdType() + "@" + index);
          // adEntity is set before onAdLoad, so a caller that shows at once finds the loaded ad.
          adEntity = getWindRewardedVideoAd();
          adCallBackBase.onAdLoad(CAdVideoSigmobReward.this);
        }

        @Override
        public void onRewardAdLoadError(WindAdError error, String index) {
          V2Log.log("adSdk sigmob onRewardAdLoadError:" + error.getMessage() + "@" + index);
          // Only the index reaches the failure callback; the error message is only logged.
          adCallBackBase.onAdFail("AdType:" + config.getAdType() + "@msg:sigmob loadRewardVideoAd fail !!!" + index);
        }

        @Override
        public void onRewardAdClosed(String index) {
          // Both the close hit and onAdClose are skipped when no reward listener is attached.
          if (rewardVideoAdListener != null) {
            V2Log.log("adSdk sigmob onVideoAdClosed: " + index + "@" + config.getAdType());
            hitVideoClose("close", false, System.currentTimeMillis() - getExposureTime()
                , getHitId());
            rewardVideoAdListener.onAdClose();
          }
        }
      });

      if (windRewardedVideoAd != null){
        // The currency is set before loadAd, so it applies to this load.
        windRewardedVideoAd.setCurrency("CNY");
        windRewardedVideoAd.loadAd();
      }
      V2Log.log("adSdk 开始缓存Sigmob广告 ");
    } catch (Exception e) {
      V2Log.log("adSdk sigmob onRewardAdLoadError:" + e.getMessage());
      hitInfo("sigmob_video_error", false, "adSdk loadAd " +e.getMessage());
    }

  }

  private String getHitId() {
    return hitID;
  }

  private void setHitId(String hitId) {
    hitID = hitId;
  }

  private WindRewardVideoAd getWindRewardedVideoAd() {
    return windRewardedVideoAd;
  }

  private long getExposureTime() {
    return exposureTime;
  }

  private void setExposureTime(long exposureTime) {
    this.exposureTime = exposureTime;
  }

  /**
   * A static entry point that lets the listener at play start call sendSiginfo on the given
   * instance.
   */
  private static String computeSigInfo(CAdVideoSigmobReward reward, String hitId, BaseAdRequestConfig config) {
    return reward.sendSiginfo(hitId, config);
  }

  /**
   * Returns right after scheduling; the hit itself runs on the Handler 100 ms later, and an
   * exception while scheduling falls through to the empty return.
   */
  private String sendSiginfo(String hitId, BaseAdRequestConfig config) {
    try {
      if (AdConfigData.getInstance().getConfig().sigUpdIf == 1) {
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            try {
              // jst is read when the hit runs, so it reflects any signature stored by the preload
              // callback up to that point.
              String jstseri = URLEncoder.encode(getJst(), "utf-8");
              //上报打点信息
              HitProperty.hit("AdData")
                  .put("ad_action", "sigInfo")
                  .put("pos_id", config.getPosId())
                  .put("ad_id", "" + config.getAdid())
                  .put("product", AdSdkManager.getAnalytics().getUserProperty().getProduct())
                  .put("ad_type", "" + config.getAdType())
                  .put("element_name", hitId) //打点唯一ID
                  .put("page_name", "noad")
                  .put("extend1", jstseri) // sig
                  .send();
            } catch (Exception e) {
              V2Log.error("adSdk siginfo 错误 ", e);
            }
          }
        }, 100);
        return "video_url";
      }
    } catch (Exception e) {
      V2Log.error("", e);
    }
    return "";
  }

  private void setJst(String sign) {
    jst = sign;
  }

  /**
   * Package-private so that CAdVideoSigmobInfoTask, in the same package, can read the signature.
   */
  String getJst() {
    return jst;
  }
}
