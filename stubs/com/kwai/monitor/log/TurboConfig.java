// Stand-in for the Kuaishou attribution SDK's TurboConfig: holds what the builder was given.
package com.kwai.monitor.log;

import android.content.Context;

/**
 * The fields are kept and never read: TurboAgent here sends nothing, where the attribution SDK
 * reports app events.
 */
public final class TurboConfig {
    final Context context;
    String appId;
    String appName;
    boolean enableDebug;

    private TurboConfig(Context context) {
        this.context = context;
    }

    public static final class TurboConfigBuilder {
        private final TurboConfig config;

        private TurboConfigBuilder(Context context) {
            config = new TurboConfig(context);
        }

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder(context);
        }

        public TurboConfigBuilder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            config.enableDebug = enableDebug;
            return this;
        }

        public TurboConfig build() {
            return config;
        }
    }
}
