/*
 * Wraps one rewarded video from the anythink SDK. loadAd creates an ATRewardVideoAd for posId,
 * attaches a local-extra map of user and config data, and installs a listener that stores the ad
 * in adEntity once loaded and forwards play, close, click and reward events to
 * rewardVideoAdListener. showAd plays the stored ad, so it needs a completed load.
 */
package com.meltezo.adv2.model.video;

import deploy.ContextAttacher;

import cookie.AdSdkManager;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;


import default_.AdConstants;


import java.util.HashMap;
import java.util.Map;

public class CAdVideoTakuReward extends CAdVideoBase<ATRewardVideoAd> {

    @Override
    public void showAd(Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        showAd(fragment.getActivity());
    }

    @Override
    public void showAd(Activity activity) {
        adEntity.show(activity);
    }

    public CAdVideoTakuReward(BaseAdRequestConfig config, AdCallBack<CAdVideoData> adCallBack) {
        super(null, config, adCallBack);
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
    public boolean isAdEntityValid() {
        // Stays false until onRewardedVideoAdLoaded has stored the ad, and afterwards follows the
        // SDK's ready state.
        return adEntity != null && adEntity.isAdReady();
    }

    @Override
    public void loadAd() {
        // Each load creates a new ad object, and adEntity keeps the previous one until this one
        // reports loaded.
        ATRewardVideoAd mRewardVideoAd = new ATRewardVideoAd(ContextAttacher.getApplication(), config.getPosId());

        Map<String, Object> map = new HashMap<>();
        UserProperty property = AdSdkManager.getAnalytics().getUserProperty();
        if (property != null) {
            try {
                map.put("appId", AdSdkManager.getAnalytics().getAppId());
                map.put("userId", property.getUserid());
                map.put("deviceId", property.getDevice_id());
                map.put("adId", config.getAdid());
                map.put("os", "android");
                map.put("channel", property.getActiveChannel());
                map.put("ecpm", config.getCoefEcpm());
                map.put("ip", AdConfigData.getInstance().getConfig().ip);
                map.put("imei", property.getImei());
                map.put("oaid", property.getOaid());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // user_id is added even when the user property is null, so the map is never empty.
        map.put("user_id",AdConstants.userId);

        mRewardVideoAd.setLocalExtra(map);

        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                adEntity = mRewardVideoAd;
                adCallBackBase.onAdLoad(CAdVideoTakuReward.this);
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                // With posId p1, a null error gives "onRewardedVideoAdFailed@p1", and any other
                // error gives "posId=p1,err=" followed by the error's text.
                adCallBackBase.onAdFail(adError == null ?
                        ("onRewardedVideoAdFailed@" + config.getPosId()) : "posId=" + config.getPosId() + "," + "err=" + adError);
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                // The SDK request ID serves as the hit ID, and onReward reuses it so that exposure
                // and reward can be matched.
                rewardVideoAdListener.onAdShowV2("taku RewardVideo",atAdInfo.getRequestId(),true);
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                rewardVideoAdListener.onVideoComplete();
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {

            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                rewardVideoAdListener.onAdClose();
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                // Unlike the exposure and reward events, a click carries no AdInfoEntity.
                rewardVideoAdListener.onAdClick(null);
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                rewardVideoAdListener.onReward(new AdInfoEntity(atAdInfo.getRequestId()));
            }
        });
        mRewardVideoAd.load();
    }
}
