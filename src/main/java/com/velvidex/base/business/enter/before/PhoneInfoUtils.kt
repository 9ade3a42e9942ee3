package com.velvidex.base.business.enter.before

import android.content.Context
import android.os.Build
import com.velvidex.base.library.tool.stat.MStat

/** Reports the phone's make, model and screen once the user has agreed to the privacy terms. */
class PhoneInfoUtils {
    fun init(context: Context) {
        val metrics = context.resources.displayMetrics
        MStat.hit("PhoneInfo", "brand", Build.BRAND, "model", Build.MODEL, "osVersion", Build.VERSION.RELEASE,
            "screen", "${metrics.widthPixels}x${metrics.heightPixels}")
    }
}
