// Stand-in for the Pangle convert SDK's copy of the Huawei open device id service's binder interface
// (com.uodis.opendevice.aidl.OpenDeviceIdentifierService), under the SDK's shrunk names: c() reads the
// OAID, b() whether ad tracking is limited; i.a.a is the first call's transaction code and i.a.a_2 the
// proxy over the service's binder.
package com.bytedance.ads.convert.flat.j;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface i extends IInterface {
    String DESCRIPTOR = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";

    String c() throws RemoteException;

    boolean b() throws RemoteException;

    final class a {
        public static final int a = IBinder.FIRST_CALL_TRANSACTION;

        public static class a_2 implements i {
            private final IBinder remote;

            public a_2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String c() throws RemoteException {
                Parcel reply = call(i.a.a);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean b() throws RemoteException {
                Parcel reply = call(i.a.a + 1);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            private Parcel call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
