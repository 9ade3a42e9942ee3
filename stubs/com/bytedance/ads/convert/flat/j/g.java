// Stand-in for the Pangle convert SDK's copy of the heytap OpenID service's binder interface
// (com.heytap.openid.IOpenID), under the SDK's shrunk names: a(package, signature SHA1, id type) reads
// an id, g.a.a is the call's transaction code and g.a.a_2 the proxy over the service's binder.
package com.bytedance.ads.convert.flat.j;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface g extends IInterface {
    String DESCRIPTOR = "com.heytap.openid.IOpenID";

    String a(String packageName, String signature, String type) throws RemoteException;

    final class a {
        public static final int a = IBinder.FIRST_CALL_TRANSACTION;

        public static final class a_2 implements g {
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
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(signature);
                    data.writeString(type);
                    remote.transact(g.a.a, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
