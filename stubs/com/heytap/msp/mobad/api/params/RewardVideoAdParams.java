// Stand-in for the OPPO ad SDK's RewardVideoAdParams: the fetch timeout.
package com.heytap.msp.mobad.api.params;

public final class RewardVideoAdParams {
    long fetchTimeout;

    private RewardVideoAdParams() {
    }

    public static final class Builder {
        private final RewardVideoAdParams params = new RewardVideoAdParams();

        public Builder setFetchTimeout(long timeoutMs) {
            params.fetchTimeout = timeoutMs;
            return this;
        }

        public RewardVideoAdParams build() {
            return params;
        }
    }
}
