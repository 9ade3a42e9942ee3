/*
 * Holds int identifiers for views; the video activity and its feedback dialog use them to find
 * their widgets.
 */
package com.meltezo.adbase;

public final class R$id {
    public static int adFlag = 2131361886;

    public static int ad_action = 2131361887;

    public static int ad_desc = 2131361888;

    public static int ad_icon = 2131361889;

    public static int ad_image = 2131361890;

    public static int ad_title = 2131361892;

    public static int etContent = 2131362413;

    public static int gdt_ad_container = 2131362450;

    public static int gdt_mediaView = 2131362451;

    public static int image_container = 2131362485;

    public static int ivVoice = 2131362502;

    public static int main = 2131363279;

    /**
     * The report dialog gives tv0, tv1 and tv2 and reason entries tvReason0 to tvReason4 one
     * shared listener, so a single tap completes feedback.
     */
    public static int tv0 = 2131364304;

    public static int tv1 = 2131364305;

    public static int tv2 = 2131364306;

    public static int tvClose = 2131364307;

    public static int tvDes = 2131364308;

    public static int tvFeedback = 2131364309;

    public static int tvReason0 = 2131364310;

    public static int tvReason1 = 2131364311;

    public static int tvReason2 = 2131364312;

    public static int tvReason3 = 2131364313;

    public static int tvReason4 = 2131364314;

    public static int tvReason5 = 2131364315;

    /**
     * Submit completes feedback only when the text field etContent is not empty.
     */
    public static int tvSubmit = 2131364316;

    /**
     * Shows the countdown text while the reward is pending, then the granted message.
     */
    public static int tvTime = 2131364317;

    public static int videoView = 2131364396;

    private R$id() {
    }
}
