// Stand-in for the Noah ad SDK's NoahSdkConfig: app key and the app's OAID answers.
package com.elravo.api;

public final class NoahSdkConfig {
    String appKey;
    NoahOuterSettings outerSettings;

    private NoahSdkConfig() {
    }

    public abstract static class NoahOuterSettings {
        public String getOAID() {
            return null;
        }

        public String getOAID2() {
            return null;
        }
    }

    public static final class Builder {
        private final NoahSdkConfig config = new NoahSdkConfig();

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setOuterSettings(NoahOuterSettings settings) {
            config.outerSettings = settings;
            return this;
        }

        public NoahSdkConfig build() {
            return config;
        }
    }
}
