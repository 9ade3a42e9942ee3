package com.velvidex.b.base.ad

import com.velvidex.base.library.tool.log.MLog

/** The B side's front to the ad SDK: it keeps GDT's attribution channel from the business server. */
object MixAdManager {
    private const val TAG = "MixAdManager"

    var gdtGyChannel = 0
        private set

    fun setGDTGyChannel(channel: Int) {
        gdtGyChannel = channel
    }

    /** The GDT ads are valid once the attribution channel has come. */
    fun adSdkIsValid(): Boolean {
        MLog.d(TAG, "adSdkIsValid gdtGyChannel=$gdtGyChannel")
        return gdtGyChannel > 0
    }
}
