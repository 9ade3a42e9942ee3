// Stand-in for the Sigmob ad SDK's WindAdOptions: app id, app key and the custom controller.
package com.sigmob.windad;

public final class WindAdOptions {
    final String appId;
    final String appKey;
    WindCustomController customController;

    public WindAdOptions(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setCustomController(WindCustomController controller) {
        this.customController = controller;
    }
}
