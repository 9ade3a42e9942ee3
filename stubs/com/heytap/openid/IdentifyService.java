// Stand-in for the heytap OpenID service (com.heytap.openid), a part of OPPO and OnePlus devices: its
// binder answers IOpenID's call (package name, signature SHA1, id type) with the device's OUID, an id
// it makes once per instance, and refuses a caller without a package and signature or another type.
package com.heytap.openid;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.UUID;

public class IdentifyService extends Service {
    private final String ouid = UUID.randomUUID().toString();

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface("com.heytap.openid.IOpenID");
            String packageName = data.readString();
            String signature = data.readString();
            String type = data.readString();
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(signature)) {
                reply.writeException(new SecurityException("unknown caller"));
            } else if (!"OUID".equals(type)) {
                reply.writeException(new IllegalArgumentException("unknown id type " + type));
            } else {
                reply.writeNoException();
                reply.writeString(ouid);
            }
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
