/*
 * Reporting points for the monitor's send path. Every function logs through LogUtil under one tag.
 * The invalid-URL, request-success and request-fail reports also tell the model's
 * ITanxCommitStatus callback, while duplicates and request starts are only logged.
 */
package com.pririrex.monitor.utils

import com.pririrex.monitor.model.TanxMonitorModel
import com.pririrex.monitor.model.TanxMonitorSingleUrlModel

/**
 * The monitor's reports: each is logged, and the result of a URL reaches the model's callback.
 */
object TanxUtUtil {
    private const val TAG = "TanxUtUtil"

    fun exposeInvokeError(model: TanxMonitorModel, msg: String) {
        LogUtil.d(TAG, "exposeInvokeError", "${model.monitorType}: $msg")
    }

    fun exposeInvokeSuccess(model: TanxMonitorModel) {
        LogUtil.d(TAG, "exposeInvokeSuccess", "${model.monitorType}: ${model.urls.size} urls")
    }

    fun exposeInvalidUrl(model: TanxMonitorSingleUrlModel, msg: String) {
        // errorMsg is set before the callback runs so that fail() can read why the URL was
        // refused.
        model.errorMsg = msg
        LogUtil.d(TAG, "exposeInvalidUrl", "$msg: ${model.originUrl}")
        model.callback?.fail(model)
    }

    fun exposeRequestDuplicated(model: TanxMonitorSingleUrlModel) {
        LogUtil.d(TAG, "exposeRequestDuplicated", model.originUrl)
    }

    fun exposeStartRequest(model: TanxMonitorSingleUrlModel, host: String, hash: String) {
        LogUtil.d(TAG, "exposeStartRequest", "$host $hash retry=${model.isRetry}")
    }

    fun exposeRequestSuccess(model: TanxMonitorSingleUrlModel, host: String, hash: String) {
        LogUtil.d(TAG, "exposeRequestSuccess", "$host $hash")
        model.callback?.success(model)
    }

    fun exposeRequestFail(model: TanxMonitorSingleUrlModel, host: String, hash: String) {
        // Logs the errorCode and errorMsg already placed on the model before it tells the
        // callback.
        LogUtil.d(TAG, "exposeRequestFail", "$host $hash ${model.errorCode} ${model.errorMsg}")
        model.callback?.fail(model)
    }
}
