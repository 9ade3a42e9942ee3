// Stand-in for the Noah ad SDK's GlobalConfig: the debug switch.
package com.elravo.api;

public final class GlobalConfig {
    boolean debug;

    private GlobalConfig() {
    }

    public static final class Builder {
        private final GlobalConfig config = new GlobalConfig();

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public GlobalConfig build() {
            return config;
        }
    }
}
