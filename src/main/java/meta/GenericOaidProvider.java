package meta;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import component.ServiceCaller;

/** The OAID from the common MSA id service (ZTE, FreemeOS, SSUI and other makers). */
public class GenericOaidProvider {
    public final Context context;

    public GenericOaidProvider(Context context) {
        this.context = context;
    }

    public String getOaid() {
        Intent intent = new Intent("com.bun.msa.action.bindto.service");
        intent.setClassName("com.mdid.msa", "com.mdid.msa.service.MsaIdService");
        return (String) new ServiceCaller(context, intent, new StringCall("com.bun.lib.MsaIdInterface")).execute();
    }

    /** Asks a bound id service for its id: the first call of the given interface, answering a string. */
    public static class StringCall implements ServiceCaller.ServiceAdapter {
        public final String descriptor;

        public StringCall(String descriptor) {
            this.descriptor = descriptor;
        }

        @Override
        public Object toService(IBinder iBinder) {
            return iBinder;
        }

        @Override
        public Object fetchId(Object service) throws RemoteException {
            if (service == null) {
                return null;
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(descriptor);
                ((IBinder) service).transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
    }
}
