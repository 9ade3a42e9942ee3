// Stand-in for the vivo ad SDK's ThrowableUtils: a throwable's stack trace as text.
package com.vivo.mobilead.util;

import android.util.Log;

public final class ThrowableUtils {
    private ThrowableUtils() {
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
