/*
 * Shows toasts from any thread by creating them on the main looper, either in place or through a
 * posted Handler. Text toasts are not kept. Custom-view toasts are held in the volatile toast
 * field so that cancelView can cancel the most recent one.
 */
package com.velvidex.base.library.tool

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.Toast
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.log.MLog
import kotlin.jvm.JvmStatic

object MToast {

    @Volatile
    private var toast: Toast? = null

    @JvmStatic
    fun show(text: String) {
        if (text.isBlank()) return
        // Although this goes through showLong, the duration passed is LENGTH_SHORT.
        showLong(text, Toast.LENGTH_SHORT)
    }

    /**
     * 仅在日志开启时显示 toast
     */
    @JvmStatic
    fun showDebug(text: String) {
        if (MLog.isLogEnable()) {
            show(text)
        }
    }

    @JvmStatic
    fun showLong(text: String, duration: Int = Toast.LENGTH_LONG) {
        if (text.isBlank()) return
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Toast.makeText(BaseApp.instance, text, duration).show()
        } else {
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(BaseApp.instance, text, duration).show()
            }
        }
    }

    fun cancelView() {
        try {
            // This only reaches a toast made by showView, because text toasts are never stored.
            // Errors are logged rather than thrown.
            toast?.cancel()
        } catch (e: Exception) {
            MLog.e("MToast cancel error: ${e.message}")
        }
    }

    fun showView(view: View) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post {
                doShowView(view)
            }
        } else {
            doShowView(view)
        }
    }

    private fun doShowView(view: View) {
        try {
            // Each call replaces the stored reference without cancelling the previous view toast,
            // so cancelView affects only the latest one.
            toast = Toast(BaseApp.instance)
            toast?.view = view
            toast?.duration = Toast.LENGTH_LONG
            toast?.setGravity(Gravity.CENTER, 0, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                toast?.addCallback(object : Toast.Callback() {})
            }
            toast?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
