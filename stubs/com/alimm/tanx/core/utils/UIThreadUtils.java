// Stand-in for the Tanx ad SDK's UIThreadUtils: posts to the main looper.
package com.alimm.tanx.core.utils;

import android.os.Handler;
import android.os.Looper;

public final class UIThreadUtils {
    private UIThreadUtils() {
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
