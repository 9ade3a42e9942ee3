/*
 * Points an explicit intent at the device id service's package and class, and returns whatever
 * GenericOaidProvider.readId gives for that intent and the service's interface name.
 */
package meta;

import android.content.Context;
import android.content.Intent;

/** Reads the OAID from Samsung's device id service. */
public class SamsungOaidProvider {
    public final Context context;

    public SamsungOaidProvider(Context context) {
        this.context = context;
    }

    public String getOaid() {
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
        return GenericOaidProvider.readId(context, intent, "com.samsung.android.deviceidservice.IDeviceIdService");
    }
}
