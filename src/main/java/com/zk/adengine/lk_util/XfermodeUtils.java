package com.zk.adengine.lk_util;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.Locale;

public class XfermodeUtils {

    /**
     * Maps a PorterDuff mode name such as "dst_in" or "src_over" to its xfermode. A missing or
     * unknown name gives DST_IN, which keeps the drawn content where the mask is opaque.
     */
    public static PorterDuffXfermode parseXfermode(String name) {
        PorterDuff.Mode mode = PorterDuff.Mode.DST_IN;
        if (name != null) {
            try {
                mode = PorterDuff.Mode.valueOf(name.trim().toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return new PorterDuffXfermode(mode);
    }
}
