/*
 * Initialises the Kuaishou attribution SDK only when app id and app name are both non-empty and
 * the channel is judged a Kuaishou channel. Otherwise it logs why it skipped.
 */
package date;

import android.app.Application;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import creator.V2Log;

import default_.AdConstants;

import content.AdLog;

import java.util.Objects;

/**
 * 负责快手广告归因的初始化工作
 */
public abstract class KuaishouInit {

  public static void init(Application application,String appId,String appName) {
    AdLog.logDebug("ksgy-debug","channel "+ AdConstants.channel +", appId " +appId + ", appName "+appName);
    // Checked before the channel test, so a missing id or name is logged and returns without
    // touching the SDK.
    if (appId == null || appId.isEmpty() || appName == null || appName.isEmpty()) {
      V2Log.info("adSdk 快手归因SDK初始化 error: appId or appName is null or empty");
      return;
    }
    V2Log.info("adSdk 快手归因SDK初始化 channel "+ AdConstants.channel);
    if(isKuaishou()){
      try {
        TurboAgent.init(TurboConfig.TurboConfigBuilder.create(application)
            .setAppId(appId)
            .setAppName(appName)
            .setEnableDebug(true) //打开日志调试
            .build());
        V2Log.info("adSdk快手归因SDK初始化 success "+appId);
      } catch (Exception e) {
        V2Log.error("adSdk 快手归因SDK初始化 error ",e);
      }
    }else{
      V2Log.info("adSdk 快手归因SDK初始化 skipped: channel is "+ AdConstants.channel);
    }
  }

  /**
   * Removes the product name from the channel before looking for ks, so ks inside the product name
   * cannot cause a match. For groups g7 and g10, qz or g10 is first removed from the product;
   * replace drops every occurrence, not just the prefix. Example: product app1 and channel app1_ks
   * leave _ks, which is true, while app1_ksdr is false.
   */
  public static boolean isKuaishou() {
    String product = AdConstants.product;
    if (Objects.equals(AdConstants.group, "g7") && product.startsWith("qz")) {
      product = product.replace("qz", "");
    }
    if (Objects.equals(AdConstants.group, "g10") && product.startsWith("g10")) {
      product = product.replace("g10", "");
    }
    String res = AdConstants.channel.replace(product,"");

    return res.contains("ks") && !res.contains("ksdr");
  }
}
