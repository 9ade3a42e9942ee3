package com.velvidex.base.library.tool

import android.webkit.WebView
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

object MWebView {
    private var ua: String? = ""

    fun ua(): String? {
        // A non-blank agent is cached. A blank or failed result is retried on the next call.
        if (ua.isNullOrBlank()) {
            try {
                // WebView has to be created on the main thread
                runBlocking {
                    // This blocks the calling thread until the main thread has created the
                    // WebView. On the main thread itself it is created in place.
                    withContext(Dispatchers.Main.immediate) {
                        ua = WebView(BaseApp.instance).settings.userAgentString
                    }
                }
            } catch (e: Exception) {
                MLog.e("ua get error Exception:$e")
                MStatNew.hitOtherError("ua get error Exception:$e")
            }
        }
        return ua
    }
}
