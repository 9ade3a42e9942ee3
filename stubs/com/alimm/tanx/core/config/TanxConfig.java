// Stand-in for the Tanx ad SDK's TanxConfig: holds what the builder was given.
package com.alimm.tanx.core.config;

import com.alimm.tanx.core.utils.LogStatus;

public final class TanxConfig {
    String appName;
    String appId;
    String appKey;
    String oaid;
    boolean oaidSwitch;
    boolean idAllSwitch;
    boolean debug;
    LogStatus logStatus;
    boolean netDebug;
    boolean enableSensor;

    private TanxConfig() {
    }

    /** Read by the stand-in's TanxSdk. */
    public String getAppId() {
        return appId;
    }

    public static final class Builder {
        private final TanxConfig config = new TanxConfig();

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder oaid(String oaid) {
            config.oaid = oaid;
            return this;
        }

        public Builder oaidSwitch(boolean on) {
            config.oaidSwitch = on;
            return this;
        }

        public Builder idAllSwitch(boolean on) {
            config.idAllSwitch = on;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder logStatus(LogStatus status) {
            config.logStatus = status;
            return this;
        }

        public Builder netDebug(boolean netDebug) {
            config.netDebug = netDebug;
            return this;
        }

        public Builder setEnableSensor(boolean enable) {
            config.enableSensor = enable;
            return this;
        }

        public TanxConfig build() {
            return config;
        }
    }
}
