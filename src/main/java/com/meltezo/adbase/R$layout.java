/*
 * Holds int identifiers for layouts, such as the video screen and the feedback dialog the activity
 * inflates.
 */
package com.meltezo.adbase;

public final class R$layout {
    public static int activity_diy_lock_ad_video = 2131558434;

    public static int ad_container = 2131558444;

    public static int dialog_report = 2131558609;

    public static int reward_tip_layout = 2131559025;

    private R$layout() {
    }
}
