package kwai.honor;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.CountDownLatch;

/**
 * The two callbacks handed to Honor's OAID service: it answers the limit flag to idCallback and the
 * id to oaidCallback, each by calling it (code 1, interface DESCRIPTOR); the id opens the latch.
 */
public class HonorOaidCallback {
    public static final String DESCRIPTOR = "com.hihonor.cloudservice.oaid.IOAIDCallBack";

    public static class IdResult {
        public volatile boolean limited;
        public volatile String oaid;
    }

    public volatile IdResult result;
    public final CountDownLatch latch = new CountDownLatch(1);

    public final Binder idCallback = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (result != null) {
                result.limited = data.readInt() != 0;
            }
            return true;
        }
    };

    public final Binder oaidCallback = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (result != null) {
                result.oaid = data.readString();
            }
            latch.countDown();
            return true;
        }
    };
}
