/*
 * Initialises and starts the Sigmob ad SDK with an app id and key. A custom controller decides
 * which device identifiers the SDK receives: Android id and OAID come from the analytics user
 * properties, and IMEI is withheld. The init and start listeners have empty bodies, so success or
 * failure is not reported. Only exceptions thrown during setup are caught and logged.
 */
package date;

import android.app.Application;

import com.sigmob.windad.OnInitializationListener;
import com.sigmob.windad.OnStartListener;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindCustomController;

import content.AdLog;

import cookie.AdSdkManager;

import creator.V2Log;

public abstract class SigmobInit {

    public static void init(Application application, String appId, String appKey) {
        try {
            // Shared SDK instance; init and then start are called on it in that order.
            WindAds windAds = WindAds.sharedAds();
            WindAdOptions windAdOptions = new WindAdOptions(appId, appKey);
            windAdOptions.setCustomController(new WindCustomController() {

                @Override
                public String getAndroidId() {
                    return AdSdkManager.getAnalytics().getUserProperty().getAndroidId();
                }

                @Override
                public String getDevImei() {
                    // Returning null means the SDK is given no IMEI.
                    return null;
                }

                @Override
                public boolean isCanUseAndroidId() {
                    // Always true, so the SDK may use the Android id supplied by getAndroidId.
                    return true;
                }

                @Override
                public String getDevOaid() {
                    // Passed through unchecked, so a missing OAID reaches the SDK as null.
                    return AdSdkManager.getAnalytics().getUserProperty().getOaid();
                }

            });
            windAds.init(application, windAdOptions, new OnInitializationListener() {
                @Override
                public void onInitializationSuccess() {
                    //初始化成功
                }

                @Override
                public void onInitializationFail(String message) {
                    //初始化失败
                }
            });

            // Start is requested right after init is called, without waiting for the empty init
            // listener.
            windAds.start(new OnStartListener() {
                @Override
                public void onStartSuccess() {
                    //启动成功
                }

                @Override
                public void onStartFail(String message) {
                    //启动失败
                }
            });
            V2Log.info(appId + " sigmob sdk version: "+WindAds.getVersion() );
        } catch (Exception e) {
            AdLog.logDebug("adSdk baidu init error ",e.getMessage());
        }
    }
}
