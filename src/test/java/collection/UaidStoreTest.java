/*
 * Checks that loaded ids and a report passed through UaidDispatcher end up in the shared
 * UaidStore's store.
 */
package collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import close.Report;

import org.junit.Test;

public class UaidStoreTest {

    @Test
    public void loadedIdsAndTheReportReachTheStore() throws Exception {
        int[] ids = UaidStore.INSTANCE.loadIds();
        assertEquals(24, ids.length);
        // assertSame: the store keeps the very array loadIds returned, not a copy.
        assertSame(ids, UaidStore.INSTANCE.getStore().getIds());

        Report report = new Report("timeout");
        report.sl = 3;
        new UaidDispatcher().onReport(report);
        assertSame(report, UaidStore.INSTANCE.getStore().getReport());
        assertEquals("timeout", UaidStore.INSTANCE.getStore().getReport().toJson().getString("err"));
    }
}
