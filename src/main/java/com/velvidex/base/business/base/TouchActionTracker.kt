package com.velvidex.base.business.base

import android.annotation.SuppressLint
import android.app.Activity
import android.view.MotionEvent
import com.velvidex.base.library.tool.stat.MStat

/** Counts the taps on each tracked activity and reports them when it is destroyed. */
object TouchActionTracker {
    private val taps = HashMap<String, Int>()

    fun openTracking(name: String) {
        taps[name] = 0
    }

    fun closeTracking(name: String) {
        val count = taps.remove(name) ?: return
        MStat.hit("TouchAction", "page", name, "taps", count)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setTouchListener(activity: Activity) {
        val name = activity::class.simpleName ?: ""
        activity.window?.decorView?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP && taps.containsKey(name)) taps[name] = taps.getValue(name) + 1
            false
        }
    }
}
