// Stand-in for the Pangle convert SDK's binder interface to OPPO's open id service
// (com.heytap.openid.IOpenID), under the SDK's short names.
package com.bytedance.ads.convert.flat.j;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface g extends IInterface {
    /** The id of the given type for the app with this package name and signature digest. */
    String a(String packageName, String signature, String type) throws RemoteException;

    abstract class a {
        public static final int a = IBinder.FIRST_CALL_TRANSACTION;

        public static class a_2 implements g {
            private final IBinder remote;

            public a_2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String a(String packageName, String signature, String type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.heytap.openid.IOpenID");
                    data.writeString(packageName);
                    data.writeString(signature);
                    data.writeString(type);
                    remote.transact(g.a.a, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }
        }
    }
}
