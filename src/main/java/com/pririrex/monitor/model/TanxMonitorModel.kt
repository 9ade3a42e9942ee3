package com.pririrex.monitor.model

import com.pririrex.monitor.callback.ITanxCommitStatus

/**
 * One monitor event: its URLs share the type, the macro and UT arguments and the callback.
 */
open class TanxMonitorModel {
    var monitorType: TanxMonitorType? = null
    var urls: List<String> = emptyList()
    var nameSpace: String? = null
    var pid: String? = null
    var macroArgs: Map<String, String>? = null
    var utArgs: Map<String, Any?>? = null
    var duplicateFilterEnable: Boolean = true
    var utMonitorType: String? = null
    var callback: ITanxCommitStatus? = null
}
