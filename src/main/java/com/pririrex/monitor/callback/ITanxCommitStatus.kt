package com.pririrex.monitor.callback

import com.pririrex.monitor.model.TanxMonitorSingleUrlModel

/**
 * Told the result of each send of a monitor URL.
 */
interface ITanxCommitStatus {
    fun success(model: TanxMonitorSingleUrlModel)

    fun fail(model: TanxMonitorSingleUrlModel)
}
