// Stand-in for the Taku (AnyThink) ad SDK's ATUserDeviceInfo: device ids the app hands in.
package com.anythink.core.api;

public final class ATUserDeviceInfo {
    String devOaid;

    public void setDevOaid(String devOaid) {
        this.devOaid = devOaid;
    }
}
