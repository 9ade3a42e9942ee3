package com.pririrex.monitor.thread

enum class ContainerType {
    /** One worker thread: tasks run one at a time, in order. */
    kSerial,

    /** The main thread. */
    kMain
}
