package com.meltezo.adv2.loader;

import android.app.Application;
import android.content.pm.ApplicationInfo;

public class HttpManager {

    /** True for a debuggable build of the app. */
    public static boolean isDebugable(Application application) {
        return application != null && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
