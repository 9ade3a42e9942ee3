package collection

import close.Report

/**
 * The UAID ids last loaded and the last report received.
 */
class UaidState {
    var ids: IntArray = IntArray(24)
    var report: Report? = null

    fun update(report: Report) {
        this.report = report
    }
}
