package com.velvidex.base.library.tool.stat

import android.util.Log
import org.json.JSONObject

/** The app's statistics: each hit is one named event with its properties, written to the stats log. */
object MStat {
    private const val TAG = "MStat"
    private var sensorSdkInited = false

    /** Starts the statistics at app start; hits made before it are dropped. */
    fun initSensorSdk() {
        sensorSdkInited = true
    }

    /** Sends one event with key/value pairs (name1, value1, name2, value2, ...). */
    fun hit(event: String, vararg keyValues: Any?) {
        if (!sensorSdkInited) return
        val props = JSONObject()
        var i = 0
        while (i + 1 < keyValues.size) {
            props.put(keyValues[i].toString(), keyValues[i + 1] ?: "")
            i += 2
        }
        Log.i(TAG, "$event $props")
    }
}
