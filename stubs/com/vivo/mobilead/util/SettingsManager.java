// Stand-in for the vivo ad SDK's SettingsManager: the SDK's settings, which no server sends here, so
// the external cache stays off and no user agent is known.
package com.vivo.mobilead.util;

public final class SettingsManager {
    private static final SettingsManager INSTANCE = new SettingsManager();

    private SettingsManager() {
    }

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    public boolean isExternalCacheEnabled() {
        return false;
    }

    public String getUserAgent() {
        return null;
    }
}
