// Stand-in for the Pangle ad SDK's TTCustomController: the app's answers on device ids.
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
    public String getDevOaid() {
        return null;
    }
}
