// Stand-in for Huawei's open device id service in com.huawei.hwid (a device part, not rebuilt):
// call 1 (com.uodis.opendevice.aidl.OpenDeviceIdentifierService) answers an id it made, call 2
// whether ad tracking is limited.
package com.huawei.hwid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import deviceid.IdService;

public class OpenIdsService extends IdService {
    public boolean limited;

    @Override
    protected String descriptor() {
        return "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";
    }

    @Override
    protected boolean answer(int code, Parcel data, Parcel reply) throws RemoteException {
        if (code != IBinder.FIRST_CALL_TRANSACTION + 1) {
            return super.answer(code, data, reply);
        }
        reply.writeNoException();
        reply.writeInt(limited ? 1 : 0);
        return true;
    }
}
