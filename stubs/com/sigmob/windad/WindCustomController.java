// Stand-in for the Sigmob ad SDK's WindCustomController: the app's answers on device ids.
package com.sigmob.windad;

public abstract class WindCustomController {
    public boolean isCanUseAndroidId() {
        return false;
    }

    public String getAndroidId() {
        return null;
    }

    public String getDevImei() {
        return null;
    }

    public String getDevOaid() {
        return null;
    }
}
