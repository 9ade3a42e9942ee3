// Stand-in for the Pangle ad SDK's CSJSplashAd: a loaded splash ad for one slot.
package com.bytedance.sdk.openadsdk;

public final class CSJSplashAd {
    final AdSlot slot;

    CSJSplashAd(AdSlot slot) {
        this.slot = slot;
    }
}
