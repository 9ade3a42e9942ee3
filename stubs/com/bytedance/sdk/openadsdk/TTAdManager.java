// Stand-in for the Pangle ad SDK's TTAdManager: makes TTAdNative loaders and keeps event listeners.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class TTAdManager {
    final List<TTAdInteractionListener> listeners = new ArrayList<>();

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    public void register(TTAdInteractionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public String getSDKVersion() {
        return "stand-in";
    }

    /** No download or install ever runs here, so an event bundle has nothing to act on. */
    public void handleEvent(Bundle bundle) {
    }
}
