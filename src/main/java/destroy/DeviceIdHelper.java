package destroy;

import android.content.Context;
import android.provider.Settings;

/** The device's ids: the android id, and the OAID read from the vendor's id service. */
public class DeviceIdHelper {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void prepare(Context context) {
    }

    /** Runs the vendor lookup (message.OaidTask) on a worker thread; answers on the main thread. */
    public static void requestOaid(Context context, OaidCallback callback) {
        message.OaidState.markFailed(false);
        message.OaidState.setWaiting(true);
        new Thread(() -> {
            new message.OaidTask(context.getApplicationContext()).run();
            String oaid = message.OaidState.oaid;
            boolean failed = message.OaidState.failed;
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                if (failed) {
                    callback.onOAIDGetError(new Exception("no OAID"));
                } else {
                    callback.onOAIDGetComplete(oaid);
                }
            });
        }, "oaid").start();
    }
}
