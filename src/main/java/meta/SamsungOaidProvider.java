package meta;

import android.content.Context;
import android.content.Intent;

import component.ServiceCaller;

/** Samsung's OAID from its device id service. */
public class SamsungOaidProvider {
    public final Context context;

    public SamsungOaidProvider(Context context) {
        this.context = context;
    }

    public String getOaid() {
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
        return (String) new ServiceCaller(context, intent,
                new GenericOaidProvider.StringCall("com.samsung.android.deviceidservice.IDeviceIdService")).execute();
    }
}
