/*
 * Identifier source for the Asus supplementary DID package. Support means that package is
 * installed, and fetching goes through PackageIdProvider.fetchId, using the intent and the adapter
 * defined here. The adapter turns the binder into a d and returns whatever the a() call on it
 * returns.
 */
package component;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.bytedance.ads.convert.flat.j.d;

public final class AsusIdProvider extends PackageIdProvider {
    public AsusIdProvider() {
        super("com.asus.msa.SupplementaryDID");
    }

    @Override
    public ServiceCaller.ServiceAdapter createConverter() {
        return new ServiceCaller.ServiceAdapter() {
            @Override
            public Object toService(IBinder iBinder) {
                d service;
                int stubId = d.a.a;
                if (iBinder == null) {
                    service = null;
                } else {
                    // queryLocalInterface returns the object itself when the service lives in this
                    // process; otherwise the binder is wrapped in a new d.a.a_2.
                    IInterface local = iBinder.queryLocalInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    if (local != null && (local instanceof d)) {
                        service = (d) local;
                    } else {
                        service = new d.a.a_2(iBinder);
                    }
                }
                return service;
            }

            @Override
            public Object fetchId(Object obj) throws RemoteException {
                d service = (d) obj;
                // A null binder yields a null service, which becomes a null id here and therefore
                // a null IdResult in PackageIdProvider.fetchId.
                if (service == null) {
                    return null;
                }
                return service.a();
            }
        };
    }

    @Override
    public Intent buildIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.asus.msa.action.ACCESS_DID");
        // Both the action and the explicit component name the Asus service, so the intent targets
        // only that component.
        intent.setComponent(new ComponentName("com.asus.msa.SupplementaryDID", "com.asus.msa.SupplementaryDID.SupplementaryDIDService"));
        return intent;
    }
}
