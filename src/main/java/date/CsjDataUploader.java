/*
 * Once per process, schedules a one-shot task 3 seconds later. When the remote config flag
 * upCsjData equals 1, the task fetches the current ad pool name and pushes a union_ad_channel
 * value derived from it into the ad SDK config. The static initialized flag is set before the
 * delay, so repeat calls never schedule again, even when the flag turns out off.
 */
package date;

import android.os.Handler;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.meltezo.adv2.config.AdConfigData;

import core.ResultCallback;

import creator.V2Log;

import datetime.AdPoolFetcher;

public abstract class CsjDataUploader {

  public static boolean initialized;

  public static void scheduleUpload() {
    if (!initialized) {
      initialized = true;
      // new Handler() binds to the calling thread's looper, so this must be called from a thread
      // that has one, such as the main thread.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          if (AdConfigData.getInstance().getConfig().upCsjData == 1) {
            AdPoolFetcher.fetch(new ResultCallback() {
              public void uploadAdPool(String adpool) {
                String data;
                // kuaishou and guangdiantong are whole-name matches that ignore case, while baidu
                // is a case-sensitive prefix. For example, baidu_x gives 102, but Baidu_x falls
                // through to 104.
                if ("kuaishou".equalsIgnoreCase(adpool)) {
                  data ="[{\"name\":\"union_ad_channel\",\"value\":\"103\"}]";
                }else if ("guangdiantong".equalsIgnoreCase(adpool)) {
                  data ="[{\"name\":\"union_ad_channel\",\"value\":\"101\"}]";
                }else if (adpool.startsWith("baidu")) {
                  data ="[{\"name\":\"union_ad_channel\",\"value\":\"102\"}]";
                }else {
                  data ="[{\"name\":\"union_ad_channel\",\"value\":\"104\"}]";
                }
                TTAdSdk.updateAdConfig(new TTAdConfig.Builder()
                    .data(data)
                    .build());
                V2Log.info("adSdk 穿山甲上传数据 "+data);
              }

              @Override
              public void onSuccess(Object data) {
                uploadAdPool((String)data);
              }

              // Failure is ignored: nothing is uploaded, and because initialized stays true no
              // retry is scheduled.
              @Override
              public void onFailed(String msg) {
              }
            });
          }
        }
      },3000);
    }
  }
}
