package com.pririrex.monitor.model

/**
 * enableOffline keeps the retry queue and the sent exposure hashes in files; enableRetry resends
 * failed URLs up to maxRetryTimes.
 */
class TanxMonitorConfig(
    var enableOffline: Boolean,
    var enableRetry: Boolean,
    var maxRetryTimes: Int
)
