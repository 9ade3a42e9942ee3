// Stand-in for the Pangle convert SDK's binder interface to Asus' id service
// (com.asus.msa.SupplementaryDID.IDidAidlInterface), under the SDK's short names.
package com.bytedance.ads.convert.flat.j;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface d extends IInterface {
    /** The device's id. */
    String a() throws RemoteException;

    abstract class a {
        public static final int a = IBinder.FIRST_CALL_TRANSACTION;

        public static class a_2 implements d {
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
                    data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    remote.transact(d.a.a, data, reply, 0);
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
