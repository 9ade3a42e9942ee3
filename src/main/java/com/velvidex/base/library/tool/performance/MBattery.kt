/*
 * Keeps the latest battery percentage and charging flag, updated by a receiver for
 * ACTION_BATTERY_CHANGED. level stays -1 and isCharging false until registerReceiver has run; the
 * sticky broadcast then arrives right after registering.
 */
package com.velvidex.base.library.tool.performance

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

/** Follows the battery level and charging state from the system's sticky broadcast. */
object MBattery {
    var level = -1
        private set
    var isCharging = false
        private set

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
            // Integer percent: level 45 on scale 50 gives 90; a missing level gives -1 at scale
            // 100, and a scale of 0 or less is treated as 100.
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / (if (scale > 0) scale else 100)
            val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
            // A full battery still on power counts as charging.
            isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
        }
    }

    fun registerReceiver(context: Context) {
        // The receiver stays registered with this context, so pass one that lives as long as
        // readings are needed.
        context.registerReceiver(receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    }
}
