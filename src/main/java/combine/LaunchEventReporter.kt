/*
 * Reports the launch_app event through ReportEvent, and a synchronized flag check keeps repeated
 * calls from sending it again.
 */
package combine

object LaunchEventReporter {
  @JvmField
  var launchReported = false

  // 启动事件只上报一次
  @Synchronized
  fun reportLaunchApp() {
    if (launchReported) return
    // The flag is set before reporting, so a report that fails is not retried.
    launchReported = true
    val event = ReportEvent("launch_app")
    event.eventVersion = "2"
    event.account = null
    event.report("Convert:EventReporterV2")
  }
}
