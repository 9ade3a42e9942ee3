package meta;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A connection to a vendor's id service: the binder it hands over waits in queue until the caller,
 * off the main thread where it arrives, takes it.
 */
public class IdServiceBinding {
    public final Context context;
    public final BlockingQueue<IBinder> queue = new LinkedBlockingQueue<>();
    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            queue.offer(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public IdServiceBinding(Context context) {
        this.context = context;
    }
}
