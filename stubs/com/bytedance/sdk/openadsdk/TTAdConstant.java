// Stand-in for the Pangle ad SDK's TTAdConstant: the scene names the app passes on show.
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    private TTAdConstant() {
    }

    public enum RitScenes {
        GAME_GIFT_BONUS
    }
}
