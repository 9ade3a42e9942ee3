/*
 * Adapter for the open device identifier service. toService turns the binder into an i, using the
 * in-process object when queryLocalInterface finds one and a new i.a.a_2 wrapper otherwise.
 * fetchId returns a Pair of c() then b(), which PackageIdProvider unpacks.
 */
package component;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Pair;

import com.bytedance.ads.convert.flat.j.i;

public final class OpenDeviceConverter implements ServiceCaller.ServiceAdapter {
    @Override
    public Object toService(IBinder iBinder) {
        i service;
        int stubId = i.a.a;
        if (iBinder == null) {
            service = null;
        } else {
            IInterface local = iBinder.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            if (local != null && (local instanceof i)) {
                service = (i) local;
            } else {
                service = new i.a.a_2(iBinder);
            }
        }
        return service;
    }

    @Override
    public Object fetchId(Object iInterface) throws RemoteException {
        i service = (i) iInterface;
        // A null service, coming from a null binder, gives null rather than a Pair, so
        // PackageIdProvider reports no id.
        if (service == null) {
            return null;
        }
        return new Pair<>(service.c(), service.b());
    }
}
