/*
 * Checks PluginLoader's fallback when no plugin is present, and its sync scheduling, which reads
 * PluginSyncSchedule's due time and records it in lastSyncTime.
 */
package com.galbetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import io.PluginSyncSchedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginLoaderTest {

    @Test
    public void withoutAPluginTheHostsInterfaceIsCreatedAndNothingIsRegistered() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(PluginLoader.isPluginAvailable());
        assertEquals("com.vivo.mobilead.adinterface.PluginInterfaceImpl", PluginLoader.createPluginInterface(app).getClass().getName());
        // Null arguments here must not throw; the test passes as long as these calls return.
        PluginLoader.registerPluginResources(app, null);
        PluginLoader.checkUpdate(null);
    }

    @Test
    public void aSyncIsRequestedOncePerDueTime() {
        // lastSyncTime -1 with a due time of 0 makes a sync due at once.
        PluginLoader.lastSyncTime = -1L;
        PluginSyncSchedule.getInstance().syncTime = 0L;
        long before = System.currentTimeMillis();
        PluginLoader.syncLastTime();
        // The due time in force, 0, is copied into lastSyncTime, and the next due time moves at
        // least SYNC_INTERVAL_MS past the current time.
        assertEquals(0L, PluginLoader.lastSyncTime);
        long next = PluginSyncSchedule.getInstance().getSyncTime();
        assertTrue(next >= before + PluginSyncSchedule.SYNC_INTERVAL_MS);

        // Not due yet: no new request.
        PluginLoader.syncLastTime();
        assertEquals(0L, PluginLoader.lastSyncTime);
        assertEquals(next, PluginSyncSchedule.getInstance().getSyncTime());

        // Once the due time has passed, it is requested again.
        PluginSyncSchedule.getInstance().syncTime = before - 1;
        // With the due time just before the start, before - 1 is recorded and a new due time past
        // before is set.
        PluginLoader.syncLastTime();
        assertEquals(before - 1, PluginLoader.lastSyncTime);
        assertTrue(PluginSyncSchedule.getInstance().getSyncTime() > before);
    }
}
