/*
 * Configures and starts the Baidu ad SDK for an app id. It builds a config with a download dialog
 * setting and attaches a listener that only logs the outcome. After starting init it turns on the
 * SDK's device id, location and storage permission switches. Any exception in these steps is
 * caught and logged, so a failed init never reaches the caller.
 */
package date;

import android.app.Application;

import com.baidu.mobads.sdk.api.AdSettings;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;

import content.AdLog;

import creator.V2Log;

public abstract class BaiduSdkInit {

    public static void init(Application application, String appId) {
        try {
            BDAdConfig.Builder builder = new BDAdConfig.Builder()
                    .setAppsid(appId)
                    .setDialogParams(new BDDialogParams.Builder()
                            .setDlDialogType(0)
                            .setDlDialogAnimStyle(0)
                            .build());
            if (AdLog.enabled) {
                builder.setDebug(false);
            }
            // The listener only writes log lines; neither outcome changes what this method does
            // next.
            builder.setBDAdInitListener(new BDAdConfig.BDAdInitListener() {
                @Override
                public void fail() {
                    V2Log.info("百度SDK初始化失败");
                }

                @Override
                public void success() {
                    V2Log.info("百度SDK初始化成功，版本号：" +  AdSettings.getSDKVersion());
                }
            });
            builder.build(application).init();

            // These switches are static calls on the SDK's settings class, made after init is
            // started rather than passed in the built config.
            MobadsPermissionSettings.setPermissionReadDeviceID(true);
            MobadsPermissionSettings.setPermissionLocation(true);
            MobadsPermissionSettings.setPermissionStorage(true);
            V2Log.info(appId + " baidu sdk version: "+AdSettings.getSDKVersion() );
        } catch (Exception e) {
            AdLog.logDebug("adSdk baidu init error ",e.getMessage());
        }
    }
}
