package meta;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** A connection to a vendor's id service: the bound binder arrives in queue, where OaidTask takes it. */
public class HuaweiBinding {
    public final Context context;
    public final BlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);
    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service != null) {
                queue.offer(service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public HuaweiBinding(Context context) {
        this.context = context;
    }
}
