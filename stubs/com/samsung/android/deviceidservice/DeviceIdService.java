// Stand-in for Samsung's device id service (com.samsung.android.deviceidservice), a part of the device: its binder answers the first call under
// com.samsung.android.deviceidservice.IDeviceIdService with an id it makes once per instance.
package com.samsung.android.deviceidservice;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.UUID;

public class DeviceIdService extends Service {
    private final String oaid = UUID.randomUUID().toString();

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface("com.samsung.android.deviceidservice.IDeviceIdService");
            reply.writeNoException();
            reply.writeString(oaid);
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
