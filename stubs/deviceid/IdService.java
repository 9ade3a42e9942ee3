// Shared part of the stand-ins for the phone makers' OAID services (device parts, not rebuilt):
// a bound service whose binder answers its interface's first call with an id this service made.
package deviceid;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.UUID;

public abstract class IdService extends Service {
    /** The id this device part hands out. */
    public final String oaid = UUID.randomUUID().toString();

    /** The interface descriptor its callers write first. */
    protected abstract String descriptor();

    /** Answers a call (after the descriptor) into reply; false for a call it does not know. */
    protected boolean answer(int code, Parcel data, Parcel reply) throws RemoteException {
        if (code != IBinder.FIRST_CALL_TRANSACTION) {
            return false;
        }
        reply.writeNoException();
        reply.writeString(oaid);
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                    data.enforceInterface(descriptor());
                    return answer(code, data, reply);
                }
                return super.onTransact(code, data, reply, flags);
            }
        };
    }
}
