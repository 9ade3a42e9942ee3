// Stand-in for the Pangle convert SDK's binder interface to Huawei's open device id service
// (com.uodis.opendevice.aidl.OpenDeviceIdentifierService), under the SDK's short names.
package com.bytedance.ads.convert.flat.j;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface i extends IInterface {
    /** The OAID. */
    String c() throws RemoteException;

    /** Whether the user limits ad tracking. */
    boolean b() throws RemoteException;

    abstract class a {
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
                return call(i.a.a).readString();
            }

            @Override
            public boolean b() throws RemoteException {
                return call(i.a.a + 1).readInt() != 0;
            }

            private Parcel call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                remote.transact(code, data, reply, 0);
                data.recycle();
                reply.readException();
                return reply;
            }
        }
    }
}
