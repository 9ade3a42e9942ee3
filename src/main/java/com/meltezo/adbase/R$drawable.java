/*
 * Holds int identifiers for drawable resources; the video activity uses the two voice icons to
 * show whether sound is muted.
 */
package com.meltezo.adbase;

public final class R$drawable {
    public static int ad_close2 = 2131230842;

    public static int bg_lock = 2131231116;

    public static int bg_lock_edit = 2131231117;

    public static int ic_lock_voice_off = 2131231224;

    public static int ic_lock_voice_on = 2131231225;

    public static int reward_tip = 2131231965;

    private R$drawable() {
    }
}
