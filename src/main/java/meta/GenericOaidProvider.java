package meta;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import component.ServiceCaller;

/** Reads the OAID from the common (MSA) id service that ZTE, FreemeOS and other systems ship. */
public class GenericOaidProvider {
    public final Context context;

    public GenericOaidProvider(Context context) {
        this.context = context;
    }

    public String getOaid() {
        Intent intent = new Intent("com.bun.msa.action.bindto.service");
        intent.setClassName("com.mdid.msa", "com.mdid.msa.service.MsaIdService");
        return readId(context, intent, "com.bun.lib.MsaIdInterface");
    }

    /**
     * Binds the service, makes its first call under the descriptor and reads the string it answers;
     * empty when the service is missing or the call fails. Blocks: not for the main thread.
     */
    static String readId(Context context, Intent intent, String descriptor) {
        Object id = new ServiceCaller(context, intent, new ServiceCaller.ServiceAdapter() {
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
                    reply.recycle();
                    data.recycle();
                }
            }
        }).execute();
        return id == null ? "" : (String) id;
    }
}
