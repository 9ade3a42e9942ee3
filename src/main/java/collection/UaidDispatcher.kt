/*
 * Forwards each incoming report into the shared UaidStore state.
 */
package collection

import cluster.ReportCallback
import close.Report

class UaidDispatcher : ReportCallback {
  override fun onReport(report: Report) {
    UaidStore.store.update(report)
  }
}
