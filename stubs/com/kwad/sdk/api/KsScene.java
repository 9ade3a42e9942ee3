// Stand-in for the Kuaishou ad SDK's KsScene: the request (slot id and reward extras).
package com.kwad.sdk.api;

import java.util.Map;

public final class KsScene {
    final long posId;
    Map<String, String> rewardCallbackExtraData;

    private KsScene(long posId) {
        this.posId = posId;
    }

    public void setRewardCallbackExtraData(Map<String, String> data) {
        this.rewardCallbackExtraData = data;
    }

    public static final class Builder {
        private final long posId;

        public Builder(long posId) {
            this.posId = posId;
        }

        public KsScene build() {
            return new KsScene(posId);
        }
    }
}
