package com.velvidex.base.library.tool

import android.content.Context
import android.os.Build
import com.velvidex.base.library.tool.stat.MStatNew

/** Tells whether the app runs on an emulator, and reports it once at start. */
object MEmulator {
    var isEmulator = false
        private set

    fun check(context: Context) {
        isEmulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
            || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
            || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
            || Build.PRODUCT.contains("sdk")
        if (isEmulator) MStatNew.hitAppAction("emulator ${Build.MODEL} in ${context.packageName}")
    }
}
