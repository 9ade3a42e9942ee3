package com.pririrex.monitor.model

/**
 * One URL of a TanxMonitorModel, with its send and retry state.
 */
class TanxMonitorSingleUrlModel(val originUrl: String) : TanxMonitorModel() {
    var parent: TanxMonitorModel? = null
    var urlHash: String = ""
    var handledUrl: String = ""
    var errorCode: Int? = null
    var errorMsg: String? = null
    var isRetry: Boolean = false
    var retryTimes: Int = 0
    var currentDateMills: Long = 0L

    override fun toString(): String =
        "TanxMonitorSingleUrlModel(type=$monitorType, url=$originUrl, retry=$isRetry, retryTimes=$retryTimes)"
}
