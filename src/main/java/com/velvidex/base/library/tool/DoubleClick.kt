package com.velvidex.base.library.tool

import android.os.SystemClock

/** Guards against a second tap that comes too soon after the first. */
object DoubleClick {
    private var lastClickTime = 0L

    /** True when this tap comes within [interval] ms of the last one that was let through. */
    fun doubleClick(interval: Long = 500L): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < interval) return true
        lastClickTime = now
        return false
    }
}
