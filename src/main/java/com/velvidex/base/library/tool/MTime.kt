package com.velvidex.base.library.tool

import android.os.SystemClock
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Clocks: time since boot, and the server's wall time once a response has given it. */
object MTime {
    private var serverOffsetMs = 0L

    val elapsedRealtime: Long
        get() = SystemClock.elapsedRealtime()

    /** Keeps the difference between the server's time and this device's. */
    fun synchronizedServerTime(serverTimeMs: Long) {
        serverOffsetMs = serverTimeMs - System.currentTimeMillis()
        // the ad SDK's clock (its hits' timestamps) follows the same server time
        decode.ServerTimeUtils.timeOffset = -serverOffsetMs
        decode.ServerTimeUtils.lastSyncTime = System.currentTimeMillis()
    }

    fun currentTimeMillis(): Long = System.currentTimeMillis() + serverOffsetMs

    /** The server's date, as yyyy-MM-dd. */
    fun getCurrentDate(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(currentTimeMillis()))
}
