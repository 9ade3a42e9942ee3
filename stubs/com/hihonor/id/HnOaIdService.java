// Stand-in for Honor's id service (com.hihonor.id, action com.hihonor.id.HnOaIdService), a part of the
// device: it takes a callback binder in each of its two calls and answers it later from its own
// thread, as a remote service does: the first with whether ad tracking is limited (no), the second
// with an id it makes once per instance.
package com.hihonor.id;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.UUID;

public class HnOaIdService extends Service {
    private final String oaid = UUID.randomUUID().toString();

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != FIRST_CALL_TRANSACTION && code != FIRST_CALL_TRANSACTION + 1) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface("com.hihonor.id.IHnOaIdService");
            IBinder callback = data.readStrongBinder();
            boolean oaidCall = code == FIRST_CALL_TRANSACTION + 1;
            new Thread(() -> {
                Parcel answer = Parcel.obtain();
                try {
                    // a remote answer comes some milliseconds after the call returned
                    Thread.sleep(50);
                    answer.writeInterfaceToken("com.hihonor.id.IOaIdCallback");
                    answer.writeInt(0);
                    if (oaidCall) {
                        answer.writeString(oaid);
                    } else {
                        answer.writeInt(0);
                    }
                    callback.transact(FIRST_CALL_TRANSACTION, answer, null, FLAG_ONEWAY);
                } catch (RemoteException | InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    answer.recycle();
                }
            }).start();
            reply.writeNoException();
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
