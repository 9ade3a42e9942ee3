package com.velvidex.base.library.tool.log

import android.util.Log
import default_.AdConstants

/** Logcat logging, on only in debug builds of the app (the flag BaseApp copies from IAppInfo at start). */
object MLog {
    private const val TAG = "MLog"

    @JvmStatic
    fun isLogEnable(): Boolean = AdConstants.isDebug

    @JvmStatic
    fun d(msg: String) = d(TAG, msg)

    @JvmStatic
    fun d(tag: String, msg: String) {
        if (isLogEnable()) Log.d(tag, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        if (isLogEnable()) Log.i(tag, msg)
    }

    @JvmStatic
    fun e(msg: String) = e(TAG, msg)

    @JvmStatic
    fun e(tag: String, msg: String) {
        if (isLogEnable()) Log.e(tag, msg)
    }
}
