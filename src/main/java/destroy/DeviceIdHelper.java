package destroy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import message.OaidState;
import message.OaidTask;

/** The device's ids: the android id, and the OAID read from the vendor's id service (OaidTask). */
public class DeviceIdHelper {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void prepare(Context context) {
    }

    /** Reads the OAID off the main thread (the vendor services block), and answers on the main thread. */
    public static void requestOaid(Context context, OaidCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            new OaidTask(context.getApplicationContext()).run();
            String oaid = OaidState.oaid;
            main.post(() -> {
                if (TextUtils.isEmpty(oaid)) {
                    callback.onOAIDGetError(new Exception("no OAID from this device's id service"));
                } else {
                    callback.onOAIDGetComplete(oaid);
                }
            });
        }, "oaid").start();
    }
}
