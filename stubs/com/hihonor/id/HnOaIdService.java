// Stand-in for Honor's OAID service in com.hihonor.id (a device part, not rebuilt): calls 1 and 2
// (com.hihonor.cloudservice.oaid.IOAIDService) hand it a callback binder, which it answers later
// from its own thread, as a remote service does: the limit flag to the first, an id it made to the second.
package com.hihonor.id;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import deviceid.IdService;

public class HnOaIdService extends IdService {
    public boolean limited;

    @Override
    protected String descriptor() {
        return "com.hihonor.cloudservice.oaid.IOAIDService";
    }

    @Override
    protected boolean answer(int code, Parcel data, Parcel reply) throws RemoteException {
        IBinder callback = data.readStrongBinder();
        boolean idCall = code == IBinder.FIRST_CALL_TRANSACTION;
        if (!idCall && code != IBinder.FIRST_CALL_TRANSACTION + 1) {
            return false;
        }
        reply.writeNoException();
        new Thread(() -> {
            Parcel answer = Parcel.obtain();
            try {
                Thread.sleep(20);
                answer.writeInterfaceToken("com.hihonor.cloudservice.oaid.IOAIDCallBack");
                if (idCall) {
                    answer.writeInt(limited ? 1 : 0);
                } else {
                    answer.writeString(oaid);
                }
                callback.transact(IBinder.FIRST_CALL_TRANSACTION, answer, null, IBinder.FLAG_ONEWAY);
            } catch (Exception ignored) {
            } finally {
                answer.recycle();
            }
        }).start();
        return true;
    }
}
