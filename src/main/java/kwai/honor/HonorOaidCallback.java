package kwai.honor;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.CountDownLatch;

/**
 * The two callbacks handed to the Honor id service. It answers each later, from its own thread, with
 * a result code (0 for success) and the value: whether ad tracking is limited, and the OAID. The latch
 * opens when the OAID answer came.
 */
public class HonorOaidCallback {
    public static final String DESCRIPTOR = "com.hihonor.id.IOaIdCallback";

    public static class IdResult {
        public volatile String oaid;
        public volatile boolean limited;
    }

    public volatile IdResult result;
    public final CountDownLatch latch = new CountDownLatch(1);

    public final Binder idCallback = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != IBinder.FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            IdResult idResult = result;
            if (data.readInt() == 0 && idResult != null) {
                idResult.limited = data.readInt() != 0;
            }
            return true;
        }
    };

    public final Binder oaidCallback = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != IBinder.FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            IdResult idResult = result;
            if (data.readInt() == 0 && idResult != null) {
                idResult.oaid = data.readString();
            }
            latch.countDown();
            return true;
        }
    };
}
