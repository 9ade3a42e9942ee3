package com.velvidex.base.business.utlis

import android.os.Handler
import android.os.Looper
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.stat.MStat

/** Reports, once a minute while the app is in the foreground, how long it has been used. */
object MAppUseTimeUtils {
    private const val PERIOD_MS = 60_000L
    private val handler = Handler(Looper.getMainLooper())
    private var useMinutes = 0L

    private val tick = object : Runnable {
        override fun run() {
            if (BaseApp.isAppForeground) {
                useMinutes++
                MStat.hit("AppUseTime", "minutes", useMinutes)
            }
            handler.postDelayed(this, PERIOD_MS)
        }
    }

    fun reportAppUseTimePeriodic() {
        handler.removeCallbacks(tick)
        handler.postDelayed(tick, PERIOD_MS)
    }
}
