/*
 * Initialises an ad SDK with the given app key and debug mode tied to the local log switch. OAID
 * is supplied through outer-settings callbacks that read the analytics user property. Exceptions
 * are caught and logged; on success the SDK version is logged.
 */
package date;

import android.app.Application;

import com.elravo.api.GlobalConfig;
import com.elravo.api.NoahSdk;
import com.elravo.api.NoahSdkConfig;

import content.AdLog;

import cookie.AdSdkManager;

import creator.V2Log;

public abstract class NoahSdkInit {

    public static void init(Application application, String appKey) {
        try {
            NoahSdk.init(application
                    , new NoahSdkConfig.Builder()
                            .setAppKey(appKey)
                            .setOuterSettings(new NoahSdkConfig.NoahOuterSettings(){
                                @Override
                                public String getOAID() {
                                    // Returns whatever getOaid gives, null included, with no
                                    // empty-string fallback.
                                    return AdSdkManager.getAnalytics().getUserProperty().getOaid();
                                }

                                @Override
                                public String getOAID2() {
                                    // Same source as getOAID, so both identifiers the SDK asks for
                                    // are always equal.
                                    return AdSdkManager.getAnalytics().getUserProperty().getOaid();
                                }
                            })
                            .build()
                    , new GlobalConfig.Builder()
                            .setDebug(AdLog.enabled)
                            .build());
            V2Log.info(appKey + " ali sdk version: " + NoahSdk.getSdkVersionName() );
        } catch (Exception e) {
            V2Log.error("adSdk 阿里SDK初始化错误", e);
        }
    }
}
