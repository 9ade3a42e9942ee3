/*
 * Initialises the GDTAction attribution SDK with app id and secret and Android id use turned off.
 * It then starts the SDK and logs a START_APP action; exceptions are caught and logged.
 */
package date;

import android.app.Application;

import com.qq.gdt.action.GDTAction;

import creator.V2Log;

public abstract class GdtActionInit {

  public static void init(Application application, String appId, String appSecret) {
    try {
      GDTAction.setAnidEnable(false);
      GDTAction.init(application, appId, appSecret);
      GDTAction.start();
      GDTAction.logAction("START_APP");
      V2Log.info("adSdk 广点通归因SDK初始化 success " + appId);
    } catch (Exception e) {
      V2Log.error("adSdk 广点通归因SDK初始化 error ",e);
    }
  }
}
