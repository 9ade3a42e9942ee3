/*
 * Checks that ServiceCaller.execute() returns when the service's onBind answers null. The wrapped
 * context reports onNullBinding at once, and the adapter's fetchId answers "no service" when given
 * a null service, so that answer shows the call ended without a binder.
 */
package component;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceCallerTest {

    @Test
    public void aServiceThatBindsNullEndsTheCallWithTheAnswerForNoService() throws Exception {
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public boolean bindService(Intent service, ServiceConnection conn, int flags) {
                // what the system does for a service whose onBind answers null
                conn.onNullBinding(service.getComponent());
                return true;
            }
        };
        ServiceCaller caller = new ServiceCaller(context, new Intent().setClassName("id.service", "id.service.IdService"),
                new ServiceCaller.ServiceAdapter() {
                    @Override
                    public Object toService(IBinder iBinder) {
                        return iBinder;
                    }

                    @Override
                    public Object fetchId(Object service) {
                        return service == null ? "no service" : "bound";
                    }
                });
        // execute() runs on a daemon thread and is awaited for at most five seconds, so a call
        // that never returned would fail the test instead of hanging it.
        FutureTask<Object> call = new FutureTask<>(caller::execute);
        Thread thread = new Thread(call);
        thread.setDaemon(true);
        thread.start();
        assertEquals("no service", call.get(5, TimeUnit.SECONDS));
    }
}
