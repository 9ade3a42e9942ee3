// Stand-in for OPPO's (heytap) open id service (a device part, not rebuilt): its first call
// (com.heytap.openid.IOpenID) takes the app's package, signature digest and the id type, and
// answers the "OUID" type with an id it made, any other type or an unsigned caller with "".
package com.heytap.openid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import deviceid.IdService;

public class IdentifyService extends IdService {
    @Override
    protected String descriptor() {
        return "com.heytap.openid.IOpenID";
    }

    @Override
    protected boolean answer(int code, Parcel data, Parcel reply) throws RemoteException {
        String packageName = data.readString();
        String signature = data.readString();
        String type = data.readString();
        boolean known = !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(signature) && "OUID".equals(type);
        reply.writeNoException();
        reply.writeString(known ? oaid : "");
        return code == IBinder.FIRST_CALL_TRANSACTION;
    }
}
