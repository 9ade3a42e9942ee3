// Stand-in for the OPPO ad SDK's InitParams: the init settings.
package com.heytap.msp.mobad.api;

public final class InitParams {
    boolean debug;

    private InitParams() {
    }

    public static final class Builder {
        private final InitParams params = new InitParams();

        public Builder setDebug(boolean debug) {
            params.debug = debug;
            return this;
        }

        public InitParams build() {
            return params;
        }
    }
}
