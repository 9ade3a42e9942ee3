// Stand-in for the vivo ad SDK's VADLog: writes to the Android log.
package com.vivo.mobilead.util;

import android.util.Log;

public final class VADLog {
    private VADLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void print(Throwable throwable) {
        Log.w("VADLog", throwable);
    }
}
