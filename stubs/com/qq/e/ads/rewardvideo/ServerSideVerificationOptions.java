// Stand-in for the GDT ad SDK's ServerSideVerificationOptions: the user id and custom data of a reward.
package com.qq.e.ads.rewardvideo;

public final class ServerSideVerificationOptions {
    String userId;
    String customData;

    private ServerSideVerificationOptions() {
    }

    public static final class Builder {
        private final ServerSideVerificationOptions options = new ServerSideVerificationOptions();

        public Builder setUserId(String userId) {
            options.userId = userId;
            return this;
        }

        public Builder setCustomData(String customData) {
            options.customData = customData;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return options;
        }
    }
}
