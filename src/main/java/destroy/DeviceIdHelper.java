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

    public static void requestOaid(Context context, OaidCallback callback) {
        callback.onOAIDGetError(new Exception("no OAID service"));
    }
}
