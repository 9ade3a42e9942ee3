package kwai.idservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** Honor's OAID service: calls 1 and 2 register the limit-flag and the id callbacks, which it then answers. */
public interface HonorIdServiceProxy {
    String DESCRIPTOR = "com.hihonor.cloudservice.oaid.IOAIDService";

    class Proxy {
        public final IBinder remote;

        public Proxy(IBinder remote) {
            this.remote = remote;
        }

        public void setIdCallback(IBinder callback) throws RemoteException {
            register(IBinder.FIRST_CALL_TRANSACTION, callback);
        }

        public void setOaidCallback(IBinder callback) throws RemoteException {
            register(IBinder.FIRST_CALL_TRANSACTION + 1, callback);
        }

        private void register(int code, IBinder callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeStrongBinder(callback);
                remote.transact(code, data, reply, 0);
                reply.readException();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
    }
}
