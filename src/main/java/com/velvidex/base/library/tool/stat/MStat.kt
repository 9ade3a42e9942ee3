package com.velvidex.base.library.tool.stat

import android.util.Log
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.velvidex.base.R
import com.velvidex.base.business.base.BaseApp
import org.json.JSONObject

/** The app's statistics: each hit is one named event with its properties, written to the stats log. */
object MStat {
    private const val TAG = "MStat"
    private var sensorSdkInited = false

    /** Starts the statistics at app start, and the analytics SDK (Sensors) that the ad SDK's events go to; hits made before it are dropped. */
    fun initSensorSdk() {
        SensorsDataAPI.startWithConfigOptions(BaseApp.instance, SAConfigOptions(BaseApp.instance.getString(R.string.sensors_server_url)))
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
