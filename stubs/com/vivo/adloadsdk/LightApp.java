// Stand-in for the vivo ad loader's LightApp: there is no plugin here, so it is never in plugin mode,
// loads no plugin class and finds no update.
package com.vivo.adloadsdk;

import android.content.Context;

import com.vivo.adloadsdk.manager.base.a;

public final class LightApp {
    private static final LightApp INSTANCE = new LightApp();

    private LightApp() {
    }

    public static LightApp getInstance() {
        return INSTANCE;
    }

    public boolean isPluginMode() {
        return false;
    }

    public Class<?> loadPluginClass(Context context, String className) {
        return null;
    }

    public void checkRemoteUpdate(a callback) {
    }
}
