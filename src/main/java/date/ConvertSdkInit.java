/*
 * Starts the attribution SDK kept in a shared holder, using a fixed config. Launch events are sent
 * automatically, OAID and play sessions are enabled, and logging follows the local log switch.
 * OAID is supplied by a callback that reads the analytics user properties. Failures are caught and
 * logged.
 */
package date;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;

import child.ConvertSdkHolder;

import client.ConvertSdkConfig;

import content.AdLog;

import cookie.AdSdkManager;

import creator.V2Log;

import decode.ActivityUtils;

public abstract class ConvertSdkInit {

  public static void init(Application application, String appId) {
    try {
      ConvertSdkConfig convConf = getBdConvertConfig();
      Activity currentActivity = ActivityUtils.getTopActivity();
      // When an activity is on top it is passed to init; early in startup there may be none, so
      // the application-only path runs.
      if (currentActivity != null) {
        ConvertSdkHolder.INSTANCE.initWithActivity(application, convConf, currentActivity);
      } else {
        ConvertSdkHolder.INSTANCE.init(application, convConf);
      }
      AdLog.logDebug("jlgy", appId + "-init success");
      V2Log.info( "adSdk 穿山甲归因sdk 初始化完成 "+ appId);
    } catch (Exception e) {
      AdLog.logDebug("jlgy", appId + "-init error "+ e.getMessage());
      V2Log.error("adSdk 穿山甲归因sdk 错误 ",e);
    }
  }

  @NonNull
  private static ConvertSdkConfig getBdConvertConfig() {
    ConvertSdkConfig convConf = new ConvertSdkConfig();
    convConf.setAutoSendLaunchEvent(true);
    convConf.setEnableOAID(true);
    convConf.setEnableLog(AdLog.enabled);
    convConf.setPlaySessionEnable(true);
    convConf.setCustomOaidCallback(() -> fetchOaid());
    return convConf;
  }

  public static String fetchOaid() {
    String oAid = AdSdkManager.getAnalytics().getUserProperty().getOaid();
    V2Log.info("check oAid: " + oAid);
    // Null and empty both map to the empty string, so the callback never hands the SDK a null.
    return oAid == null || oAid.isEmpty() ? "" : oAid;
  }
}
