/*
 * A Runnable that sends one AdData analytics hit with the action sigInfo for a shown reward ad.
 * The hit carries the ad's placement, ids, product and type, the hit id, the creative fields given
 * to the constructor, and the URL-encoded jst of the reward instance.
 */
package com.meltezo.adv2.model.video;

import cookie.AdSdkManager;

import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import creator.V2Log;


import java.net.URLEncoder;

class CAdVideoSigmobInfoTask  implements Runnable {

  /**
   * Only getJst is read from it, and only when run executes, so a signature set after construction
   * is still sent.
   */
  final CAdVideoSigmobReward reward;
  final BaseAdRequestConfig config;
  final String hitId;
  final String videoUrl;
  final String landingPage;
  final String iconUrl;
  final String appName;
  final String companyName;

  public CAdVideoSigmobInfoTask(CAdVideoSigmobReward reward, BaseAdRequestConfig config, String hitId, String videoUrl, String landingPage, String iconUrl, String appName, String companyName) {
    this.reward = reward;
    this.config = config;
    this.hitId = hitId;
    this.videoUrl = videoUrl;
    this.landingPage = landingPage;
    this.iconUrl = iconUrl;
    this.appName = appName;
    this.companyName = companyName;
  }

  @Override
  public void run() {
    try {
      // URLEncoder throws on a null jst; that exception, or a missing user property, is caught
      // below and logged, and then no hit is sent.
      String jstseri = URLEncoder.encode(reward.getJst(), "utf-8");
      //上报打点信息
      HitProperty.hit("AdData")
          .put("ad_action", "sigInfo")
          .put("pos_id", config.getPosId())
          .put("ad_id", "" + config.getAdid())
          .put("product", AdSdkManager.getAnalytics().getUserProperty().getProduct())
          .put("ad_type", "" + config.getAdType())
          .put("element_name", hitId) //打点唯一ID
          .put("extend5", videoUrl) //视频url
          .put("extend2", landingPage)
          .put("extend3", iconUrl)
          .put("extend4", appName)
          .put("extend1", jstseri) // sig
          .put("extend7", companyName)
          .send();
    } catch (Exception e) {
      V2Log.error("adSdk siginfo 错误 ", e);
    }
  }
}
