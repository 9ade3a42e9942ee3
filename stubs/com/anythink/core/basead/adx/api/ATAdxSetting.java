// Stand-in for the Taku (AnyThink) ad SDK's ATAdxSetting: the placements put in ADX network mode.
package com.anythink.core.basead.adx.api;

import java.util.HashSet;
import java.util.Set;

public final class ATAdxSetting {
    private static final ATAdxSetting INSTANCE = new ATAdxSetting();
    private final Set<String> adxPlacements = new HashSet<>();

    private ATAdxSetting() {
    }

    public static ATAdxSetting getInstance() {
        return INSTANCE;
    }

    public void openAdxNetworkMode(String placementId) {
        adxPlacements.add(placementId);
    }
}
