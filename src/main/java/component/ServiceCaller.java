/*
 * Binds to a service synchronously. execute() starts a bind, blocks on a one-count latch until the
 * connection reports back, then hands the converted service object to the adapter and unbinds. The
 * ServiceAdapter does this in two steps. toService runs on the callback thread and turns the
 * IBinder into an object stored in the ResultConnection. fetchId runs on the caller's thread to
 * query that object. The latch stays open once counted down, so each instance serves one execute()
 * call.
 */
package component;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;

public final class ServiceCaller {

    public final Context context;
    public final Intent intent;
    public final ServiceAdapter adapter;
    /**
     * Count of 1: the first connection callback opens it, and later countDown calls on zero have
     * no effect.
     */
    public final CountDownLatch bindLatch;

    public ServiceCaller(Context context, Intent intent, ServiceAdapter adapter) {
        this.context = context;
        this.intent = intent;

        this.adapter = adapter;
        this.bindLatch = new CountDownLatch(1);
    }

    public Object execute() {
        ResultConnection connection = null;
        try {

            ResultConnection created = new ResultConnection(bindLatch, adapter);

            // BIND_AUTO_CREATE starts the service if needed. A false return skips the wait and
            // leaves connection null, so nothing is unbound and null is returned.
            boolean success = context.bindService(intent, created, Context.BIND_AUTO_CREATE);
            if (success) {
                // Only onServiceConnected, onServiceDisconnected or onNullBinding release this wait;
                // it has no timeout.
                bindLatch.await();
                // only a connection that was bound and awaited is released afterwards
                connection = created;
                // result is null if the service disconnected before connecting, bound null or
                // toService threw, so the adapter must accept null.
                return adapter.fetchId(connection.result);
            }
        } catch (Throwable throwable) {
            // Any failure, including a RemoteException from the adapter, ends in a null return.
            throwable.getMessage();
        } finally {
            unbind(connection);
        }

        return null;
    }

    /**
     * Null means there is no bound connection to release; unbindService errors are swallowed.
     */
    public final void unbind(ResultConnection connection) {
        if (connection != null) {
            try {
                context.unbindService(connection);
            } catch (Throwable throwable) {
                throwable.getMessage();
            }
        }
    }

    public interface ServiceAdapter {

        Object toService(IBinder iBinder);

        Object fetchId(Object service) throws RemoteException;
    }

    /**
     * Holds the converted service for execute() to read after the latch opens. result is written
     * before countDown, so the waiting thread sees it once await returns.
     */
    public class ResultConnection implements ServiceConnection {

        public final CountDownLatch latch;
        public final ServiceAdapter adapter;
        public Object result;

        public ResultConnection(CountDownLatch latch,
                                ServiceAdapter adapter) {
            this.latch = latch;
            this.adapter = adapter;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Objects.toString(componentName);
            try {
                result = adapter.toService(iBinder);
            } catch (Throwable e) {
                e.getMessage();
            } finally {
                // countDown sits in finally, so the waiting thread is released even when toService
                // throws and result stays null.
                try {
                    latch.countDown();
                } catch (Exception e2) {
                    e2.getMessage();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Objects.toString(componentName);
            try {
                latch.countDown();
            } catch (Exception e) {
                e.getMessage();
            }
        }

        @Override
        public void onBindingDied(ComponentName name) {

        }

        @Override
        public void onNullBinding(ComponentName name) {
            // No onServiceConnected follows a null binding, so the wait ends here.
            latch.countDown();
        }
    }
}
