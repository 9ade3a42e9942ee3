/*
 * A rewarded-video ad is backed by the SDK's RewardVideoAD. loadAd creates the SDK object with an
 * anonymous listener, attaches server-side verification options built from user data, and starts
 * the load. SDK callbacks become load success or failure on adCallBackBase and events on the base
 * listener. onADExpose records exposureTime and hitID, reports the exposure and schedules a
 * delayed cache reload. onADClose uses exposureTime to work out how long the ad was on screen.
 * showAd needs the entity that loadAd creates.
 */
package com.meltezo.adv2.model.video;

import decode.AdPlayState;

import create.AdTypeSkipManager;

import cookie.AdSdkManager;

import android.app.Activity;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;


import copy.AdRequestParams;

import counter.AdRequestIdHelper;


import creator.V2Log;


import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc  广点通激励视频广告
 */
public class CAdVideoGdtReward extends CAdVideoBase<RewardVideoAD> {
    /**
     * Used only to construct the SDK object in loadAd; showAd(Activity) shows on the activity it
     * is given.
     */
    private Activity activity;
    /**
     * Stays 0 until onADExpose runs; it serves as the fallback hitID and as the start point for
     * the close duration.
     */
    private long exposureTime; // 广告曝光的时间


    public CAdVideoGdtReward(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdVideoData> adCallBackBase) {
        // No entity exists until loadAd runs, so isAdEntityValid is false before then.
        super(null, config, adCallBackBase);
        this.activity = activity;
    }

    /**
     * Request id taken from AdRequestIdHelper, or exposureTime as a string when the helper returns
     * null.
     */
    private String hitID; // 上报使用的请求标识

    @Override
    public int getAdType() {
        return config.getAdType();
    }

    @Override
    public int getRenderType() {
        return 1;
    }

    @Override
    public boolean isAdEntityValid() {
        // True only after loadAd has created the SDK object and while the SDK says it is still
        // valid.
        return adEntity != null && adEntity.isValid();
    }

    @Override
    public void loadAd() {
        // Each call replaces adEntity; the anonymous listener reads adEntity through this
        // instance, so it sees the latest object.
        adEntity = new RewardVideoAD(activity, config.getPosId(), new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                hit("req_success_sdk", false);
                // The repeat check runs only when isReatMove is 1; a repeat reports onAdFail and
                // returns, so onAdLoad is not called.
                if (AdConfigData.getInstance().getConfig().isReatMove == 1) {
                    if (AdRequestIdHelper.isRepeatReward(adEntity, config)) {
                        adCallBackBase.onAdFail("adSdk " + config.getAdType() + "@msg 重复广告过滤");
                        return;
                    }
                }
                adCallBackBase.onAdLoad(CAdVideoGdtReward.this);
            }

            @Override
            public void onVideoCached() {


            }

            @Override
            public void onADShow() {
                //广告曝光
                AdPlayState.getInstance().onAdShown();
                // If onADShow fires before onADExpose and the helper returns null, exposureTime is
                // still 0 and hitID becomes "0".
                hitID = AdRequestIdHelper.getRewardRequestId(adEntity);
                if (hitID == null) {
                    hitID = String.valueOf(exposureTime);
                }
                // This goes straight to the inner listener and skips the base onAdShowV2, so no
                // exposure report is sent here; onADExpose sends it.
                if (rewardVideoAdListener.innerRewardVideoAdListener != null) {
                    rewardVideoAdListener.innerRewardVideoAdListener.onAdShowV2(null, hitID, true);
                }
            }

            @Override
            public void onADExpose() {
                //广告曝光回调
                exposureTime = System.currentTimeMillis();
                // Recomputed now that exposureTime is set, so the fallback id matches the actual
                // exposure moment.
                hitID = AdRequestIdHelper.getRewardRequestId(adEntity);
                if (hitID == null) {
                    hitID = String.valueOf(exposureTime);
                }
                String jsonStr = AdRequestIdHelper.getTieredReq(adEntity);
                // The tiered-request JSON is stored on the config so later hits can read it.
                config.setIsTieredReq(jsonStr);// 保存信息
                String data = null; // 参与广告竞价的数据
                // The bid data is sent as the exposure's uri argument; it stays null when the
                // config has no bid.
                if (config.getBidAdm() != null) {
                    data = config.getBidAdm();
                }
                // Elapsed load time is passed as 0 here, unlike the base listener, which measures
                // it from loadTime.
                AdTypeSkipManager.getInstance().onAdExposure(config, getAdType(), 0, isCache(), data, hitID, true);
                // The no-argument Handler binds to the calling thread's Looper, so this callback
                // must run on a thread that has one; after delayLaMs ms the cache manager starts
                // loading with the exposure event type.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdCacheManagerV2.getInstance().startExpToLoad(CacheEventType.exposure);
                    }
                }, AdConfigData.getInstance().getConfig().delayLaMs);
            }

            @Override
            public void onReward(Map<String, Object> map) {
                // Defaults to empty; the cast sits inside the try, so a value that is not a String
                // is logged and "" is kept.
                String transId = "";
                //激励视频奖励回调
                try {
                    Object trans = map.get("transId");
                    if (trans != null)
                        transId = (String) trans;
                } catch (Exception e) {
                    V2Log.error("adSdk gdt transId ", e);
                }
                gdtHitReward("reward", transId, hitID);
                // Routing the reward through the base listener sets hasReward and logs the reward
                // before the inner listener is told.
                rewardVideoAdListener.onReward(new AdInfoEntity(hitID));
            }

            @Override
            public void onVideoComplete() {
                //视频播放结束回调
                rewardVideoAdListener.onVideoComplete();
                // The video-end hit is sent after the completion has been forwarded.
                hit("video_end", false);
            }

            @Override
            public void onADClick() {
                // No AdInfoEntity is available from this SDK callback, so null is passed; the base
                // logs the click and then forwards it.
                rewardVideoAdListener.onAdClick(null);
                hitClick("click", false, hitID);
            }

            @Override
            public void onADClose() {
                V2Log.info("adSdk gdt onAdClose" + hitID);
                // The play state is reset before any reporting, so the close is recorded even if a
                // later step throws.
                AdPlayState.getInstance().onAdClosed();// 关闭广告时重置状态
                // Measures on-screen time from the exposure; for example, exposure at 10000 and
                // close at 40000 give 30000 ms.
                hitVideoClose("close", false, System.currentTimeMillis() - exposureTime, hitID);
                // Going through the base listener means the close is logged before the inner
                // listener hears of it.
                RewardVideoAdListenerBase rewardVideoAdListenerBase = rewardVideoAdListener;
                if (null != rewardVideoAdListenerBase) {
                    rewardVideoAdListenerBase.onAdClose();
                }
            }

            @Override
            public void onError(AdError adError) {
                // Load errors go to the loader callback only; the base listener is not notified.
                adCallBackBase.onAdFail("AdType gdt onAdFail:" + config.getAdType() + "@msg:" + adError.getErrorMsg() + " code:" + adError.getErrorCode());
                V2Log.info("AdType gdt onAdFail:" + hitID + "+" + config.getAdType() + "@msg:" + adError.getErrorMsg() + " code:" + adError.getErrorCode());
            }
        });

        //传递userId和额外参数给广点通服务器
        JSONObject obj = new JSONObject();
        // The custom data stays an empty JSON object ("{}") when there is no user property.
        UserProperty userProperty = AdSdkManager.getAnalytics().getUserProperty();
        if (userProperty != null) {
            try {
                obj.put("appId", AdSdkManager.getAnalytics().getAppId());
                obj.put("userId", userProperty.getUserid());
                obj.put("deviceId", userProperty.getDevice_id());
                obj.put("adId", config.getAdid());// 当前广告Id
                obj.put("os", "android");
                obj.put("channel", userProperty.getActiveChannel());
                obj.put("ecpm", config.getCoefEcpm());
                obj.put("ip", AdConfigData.getInstance().getConfig().ip);
                obj.put("imei", userProperty.getImei());
                obj.put("oaid", userProperty.getOaid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // With no user property the user id is ""; otherwise it is concatenated, so a null user id
        // becomes the string "null".
        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                .setUserId(null == userProperty ? "" : userProperty.getUserid() + "")
                .setCustomData(obj.toString())
                .build();
        // The options must be attached before loadAD so they go out with this load.
        adEntity.setServerSideVerificationOptions(options);

        adEntity.loadAD();

    }

    private void hintAdError(int adType, String excute, String dot) {
        // Builds a "gdtAdError" hit with the config fields plus the given type, step and element
        // uri, and sends it.
        HitProperty.hitAdDataWithAdAction("gdtAdError")
                .put("ad_type", config.getAdType())
                .put("ad_id", config.getAdid())
                .put("pos_id", config.getPosId())
                .put("ad_page", config.getAdPage())
                .put("ad_position", config.getHitAdPostion())
                .put("element_uri", dot)
                .put("extend1", adType)
                .put("extend2", excute)
                .send();
    }

    @Override
    public void showAd(Fragment fragment) {
        // Shows on the fragment's host activity; adEntity must already exist from loadAd.
        adEntity.showAD(fragment.getActivity());
    }

    @Override
    public void showAd(Activity activity) {
        adEntity.showAD(activity);
        // The current ad object is registered with AdRequestParams only after showAD has been
        // called.
        AdRequestParams.getInstance().setParams(3, this);//缓存当前对象
    }

    @Override
    public void showAd(Activity activity, AdCallBack adCallBack) {
        // A null entity means loadAd never created one, so the caller gets onAdFail instead of a
        // show attempt.
        if (adEntity != null) {
            showAd(activity);
        } else {
            adCallBack.onAdFail("广告已经移除");
        }
    }
}
