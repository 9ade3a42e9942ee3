package collection

import cluster.ReportCallback
import close.UaidResult

class UaidDispatcher : ReportCallback {
  override fun onReport(uaidResult: UaidResult) {
    // Every report goes straight into the shared store, unfiltered.
    UaidStore.store.update(uaidResult)
  }
}
