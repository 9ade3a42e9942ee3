package kwai.idservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** Huawei's open device id service: call 1 answers the OAID, call 2 whether ad tracking is limited. */
public interface HuaweiOpenIdService {
    String DESCRIPTOR = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";

    class HuaweiIdProxy {
        public final IBinder remote;

        public HuaweiIdProxy(IBinder remote) {
            this.remote = remote;
        }

        public String getOaid() throws RemoteException {
            return call(IBinder.FIRST_CALL_TRANSACTION).readString();
        }

        public boolean isLimited() throws RemoteException {
            return call(IBinder.FIRST_CALL_TRANSACTION + 1).readInt() != 0;
        }

        private Parcel call(int code) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                remote.transact(code, data, reply, 0);
                reply.readException();
                return reply;
            } finally {
                data.recycle();
            }
        }
    }
}
