// Stand-in for the Pangle convert SDK's copy of the Asus id service's binder interface
// (com.asus.msa.SupplementaryDID.IDidAidlInterface), under the SDK's shrunk names: a() reads the OAID,
// d.a.a is the call's transaction code and d.a.a_2 the proxy over the service's binder.
package com.bytedance.ads.convert.flat.j;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface d extends IInterface {
    String DESCRIPTOR = "com.asus.msa.SupplementaryDID.IDidAidlInterface";

    String a() throws RemoteException;

    final class a {
        public static final int a = IBinder.FIRST_CALL_TRANSACTION;

        public static final class a_2 implements d {
            private final IBinder remote;

            public a_2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String a() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(d.a.a, data, reply, 0);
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
