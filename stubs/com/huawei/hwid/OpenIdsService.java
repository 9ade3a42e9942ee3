// Stand-in for Huawei's open device id service (com.huawei.hwid, action
// com.uodis.opendevice.OPENIDS_SERVICE), a part of the device: under OpenDeviceIdentifierService its
// first call answers an id it makes once per instance, its second whether ad tracking is limited (no).
package com.huawei.hwid;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.UUID;

public class OpenIdsService extends Service {
    private final String oaid = UUID.randomUUID().toString();

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != FIRST_CALL_TRANSACTION && code != FIRST_CALL_TRANSACTION + 1) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            reply.writeNoException();
            if (code == FIRST_CALL_TRANSACTION) {
                reply.writeString(oaid);
            } else {
                reply.writeInt(0);
            }
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
