/*
 * A hand-written client for the binder interface named by DESCRIPTOR. Each setter sends the
 * interface token and one callback binder to the remote, waits for the reply, and rethrows any
 * exception the service wrote into it. The two setters differ only in their transaction code.
 */
package kwai.idservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** The Honor id service (com.hihonor.id), which answers the callbacks handed to it. */
public final class HonorIdServiceProxy {
    public static final String DESCRIPTOR = "com.hihonor.id.IHnOaIdService";

    public static class Proxy {
        private final IBinder remote;

        public Proxy(IBinder remote) {
            this.remote = remote;
        }

        public void setIdCallback(IBinder callback) throws RemoteException {
            call(IBinder.FIRST_CALL_TRANSACTION, callback);
        }

        public void setOaidCallback(IBinder callback) throws RemoteException {
            call(IBinder.FIRST_CALL_TRANSACTION + 1, callback);
        }

        private void call(int code, IBinder callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeStrongBinder(callback);
                // Flag 0 makes the call blocking, so the reply is filled by the time transact
                // returns.
                remote.transact(code, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
