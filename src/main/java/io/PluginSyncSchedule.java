package io;

import com.galbetec.PluginLoader;

/**
 * The plugin's sync schedule: getSyncTime is when the next sync is due (0 until the first one is
 * asked for, so that one is due at once), and requestSync checks the server for a plugin update
 * and moves the due time a day on.
 */
public final class PluginSyncSchedule {

    public static final long SYNC_INTERVAL_MS = 24L * 60 * 60 * 1000;

    private static final PluginSyncSchedule instance = new PluginSyncSchedule();

    public volatile long syncTime = 0L;

    public static PluginSyncSchedule getInstance() {
        return instance;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void requestSync() {
        syncTime = System.currentTimeMillis() + SYNC_INTERVAL_MS;
        PluginLoader.checkUpdate(null);
    }
}
