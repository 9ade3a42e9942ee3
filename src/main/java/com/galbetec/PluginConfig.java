package com.galbetec;

/**
 * Whether this build lets the ad SDK run as a plugin.
 */
public abstract class PluginConfig {

    public static volatile boolean pluginSupported = true;

    public static boolean isPluginSupported() {
        return pluginSupported;
    }
}
