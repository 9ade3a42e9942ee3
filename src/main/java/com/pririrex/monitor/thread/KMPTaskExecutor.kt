/*
 * Wraps one Executor chosen by createContainer, either a poster to the main-thread Handler or one
 * daemon worker thread.
 */
package com.pririrex.monitor.thread

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Runs tasks in the container made by createContainer; a task started before that is refused.
 */
class KMPTaskExecutor {
    /**
     * Volatile so that a container set on one thread is seen by startAsyncTask on another.
     */
    @Volatile
    private var container: Executor? = null

    fun createContainer(name: String, type: ContainerType, priority: Int) {
        container = when (type) {
            ContainerType.kMain -> {
                val handler = Handler(Looper.getMainLooper())
                Executor { handler.post(it) }
            }
            ContainerType.kSerial -> Executors.newSingleThreadExecutor { runnable ->
                Thread(runnable, name).apply {
                    isDaemon = true
                    // Out-of-range priorities are clamped, for example 20 becomes 10 and 0 becomes
                    // 1. As a daemon, the worker does not keep the JVM alive.
                    this.priority = priority.coerceIn(Thread.MIN_PRIORITY, Thread.MAX_PRIORITY)
                }
            }
        }
    }

    fun startAsyncTask(task: () -> Unit) {
        val executor = container ?: throw IllegalStateException("no container created")
        executor.execute { task() }
    }
}
