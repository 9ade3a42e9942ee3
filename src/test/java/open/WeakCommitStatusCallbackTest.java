/*
 * Checks that WeakCommitStatusCallback passes per-URL results to an ExposeCallback only once for
 * each parent event. URL models that share a parent count as one event, so after the first result
 * for that event later ones are dropped, while a URL with a different parent is still reported.
 */
package open;

import static org.junit.Assert.assertEquals;

import com.alimm.tanx.core.ad.event.track.expose.ExposeCallback;
import com.pririrex.monitor.model.TanxMonitorModel;
import com.pririrex.monitor.model.TanxMonitorSingleUrlModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeakCommitStatusCallbackTest {

    @Test
    public void onlyTheFirstUrlResultOfAnEventReachesTheCaller() {
        List<String> seen = new ArrayList<>();
        ExposeCallback caller = new ExposeCallback() {
            @Override
            public void onSucceed(int code, String url) {
                seen.add("ok " + url);
            }

            @Override
            public void onFail(int code, String msg, String url) {
                // The code is included in the record so the test can see that a failure reaches
                // the caller as code -1.
                seen.add("fail " + code + " " + url);
            }
        };
        WeakCommitStatusCallback callback = new WeakCommitStatusCallback(caller);
        TanxMonitorModel event = new TanxMonitorModel();
        TanxMonitorSingleUrlModel first = new TanxMonitorSingleUrlModel("https://a.example/1");
        TanxMonitorSingleUrlModel second = new TanxMonitorSingleUrlModel("https://a.example/2");
        first.setParent(event);
        second.setParent(event);
        callback.fail(first);
        // This URL has the same parent as the first, so its success is expected to be swallowed.
        callback.success(second);

        TanxMonitorModel other = new TanxMonitorModel();
        TanxMonitorSingleUrlModel third = new TanxMonitorSingleUrlModel("https://a.example/3");
        third.setParent(other);
        // A new parent model starts a new event, so this result reaches the caller.
        callback.success(third);
        assertEquals(List.of("fail -1 https://a.example/1", "ok https://a.example/3"), seen);
    }
}
