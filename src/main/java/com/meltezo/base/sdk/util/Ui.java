package com.meltezo.base.sdk.util;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen sizes and dp conversion from the system display metrics, and preparing an ad container.
 */
public class Ui {

    public static int dp2px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** Empties the container and shows it, ready for an ad to be added. */
    public static void add(ViewGroup container) {
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);
    }
}
