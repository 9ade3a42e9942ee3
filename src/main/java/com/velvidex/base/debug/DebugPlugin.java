/*
 * Shows a toast with the current user id, channel and app version, only when MLog reports logging
 * enabled. The one shared instance is reached through the field or getInstance.
 */
package com.velvidex.base.debug;

import android.os.Handler;
import android.os.Looper;

import com.velvidex.base.business.base.BaseApp;
import com.velvidex.base.business.cache.AppCache;
import com.velvidex.base.library.tool.MToast;
import com.velvidex.base.library.tool.log.MLog;

/** In debug builds, shows the app's user, channel and version on screen. */
public class DebugPlugin {
    public static final DebugPlugin instance = new DebugPlugin();

    public static DebugPlugin getInstance() {
        return instance;
    }

    public void showDebugPlugin() {
        showDebugPlugin(0L);
    }

    /**
     * Posted to the main looper, so any thread may call this; the values are read when the toast
     * runs, after delayMs, not at call time.
     */
    public void showDebugPlugin(long delayMs) {
        // Checked at call time, before anything is posted.
        if (!MLog.isLogEnable()) return;
        new Handler(Looper.getMainLooper()).postDelayed(() -> MToast.show("user " + AppCache.User.userId
                + ", channel " + BaseApp.appInfo.channel() + ", version " + BaseApp.appInfo.appVersion()), delayMs);
    }
}
