package kwai.idservice;

import android.os.IBinder;
import android.os.RemoteException;

import com.bytedance.ads.convert.flat.j.i;

/** The Huawei open device id service (com.huawei.hwid), read over its binder. */
public final class HuaweiOpenIdService {

    /** The same calls as the convert SDK's proxy, under readable names. */
    public static class HuaweiIdProxy extends i.a.a_2 {
        public HuaweiIdProxy(IBinder remote) {
            super(remote);
        }

        public String getOaid() throws RemoteException {
            return c();
        }

        public boolean isLimited() throws RemoteException {
            return b();
        }
    }
}
