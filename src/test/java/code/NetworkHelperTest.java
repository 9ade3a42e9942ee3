/*
 * Checks that NetworkHelper holds a request until a cellular network becomes available, hands that
 * network over, and serves the next request at once from the network it already has.
 */
package code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {

    @Test
    public void theCellularNetworkIsHandedOverAndThenReused() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears the shared instance so getInstance builds a fresh helper against this test's
        // context.
        NetworkHelper.instance = null;
        NetworkHelper helper = NetworkHelper.getInstance(context);
        List<Network> ready = new ArrayList<>();

        helper.requestNetwork(ready::add);
        // No network yet: the consumer is not called until a callback reports one.
        assertEquals(0, ready.size());
        Network cellular = ShadowNetwork.newInstance(7);
        shadowOf(cm).addNetwork(cellular, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Delivers onAvailable by hand to every callback registered with the connectivity manager.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cellular);
        }
        assertEquals(1, ready.size());
        assertSame(cellular, ready.get(0));

        // The network is still there: the next request gets it at once, without a new callback.
        helper.requestNetwork(ready::add);
        assertEquals(2, ready.size());
        assertSame(cellular, ready.get(1));
    }
}
