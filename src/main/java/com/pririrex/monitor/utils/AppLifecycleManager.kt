package com.pririrex.monitor.utils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * Tells its listeners when the app's process goes to the background (its last activity stops).
 */
object AppLifecycleManager {
    private val listeners = mutableListOf<AppLifecycleListener>()
    private var observing = false

    fun addListener(listener: AppLifecycleListener) {
        synchronized(listeners) {
            listeners.add(listener)
            if (observing) return
            observing = true
        }
        // The process lifecycle accepts observers on the main thread only.
        Handler(Looper.getMainLooper()).post {
            ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onStop(owner: LifecycleOwner) {
                    notifyEnterBackground()
                }
            })
        }
    }

    fun notifyEnterBackground() {
        val copy = synchronized(listeners) { listeners.toList() }
        for (listener in copy) {
            listener.onEnterBackground()
        }
    }
}
