// Stand-in for the vivo ad SDK's VCustomController: the app's answers on what the SDK may use.
package com.vivo.mobilead.model;

public abstract class VCustomController {
    public boolean isCanUseLocation() {
        return false;
    }

    public VLocation getLocation() {
        return null;
    }

    public boolean isCanUsePhoneState() {
        return false;
    }

    public String getImei() {
        return null;
    }

    public boolean isCanUseWriteExternal() {
        return false;
    }
}
