/*
 * Samples heap use, the heap limit and MBattery.level, sends them as a Performance hit, then
 * reschedules itself on the main looper every five minutes.
 */
package com.velvidex.base.library.tool.performance

import android.os.Handler
import android.os.Looper
import com.velvidex.base.library.tool.stat.MStat

/** Reports the app's memory use every five minutes. */
object MAppPerformance {
    private const val PERIOD_MS = 5 * 60_000L
    private val handler = Handler(Looper.getMainLooper())

    private val tick = object : Runnable {
        override fun run() {
            val runtime = Runtime.getRuntime()
            // Used memory is the runtime's allocated heap minus its free part, in whole MB:
            // 52,428,800 minus 10,485,760 bytes gives 40; battery is -1 until MBattery has a
            // reading.
            MStat.hit("Performance", "usedMemMb", (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024),
                "maxMemMb", runtime.maxMemory() / (1024 * 1024), "battery", MBattery.level)
            handler.postDelayed(this, PERIOD_MS)
        }
    }

    fun reportPeriodic() {
        // Removing first keeps repeated calls from starting a second loop; the first sample goes
        // out at once.
        handler.removeCallbacks(tick)
        handler.post(tick)
    }
}
