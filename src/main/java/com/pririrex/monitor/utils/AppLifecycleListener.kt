/*
 * Callback that AppLifecycleManager runs when the process goes to the background.
 */
package com.pririrex.monitor.utils

interface AppLifecycleListener {
    fun onEnterBackground()
}
