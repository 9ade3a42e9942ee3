package com.pririrex.monitor.utils

import android.net.Uri

object TanxUrlUtil {
    fun getUriHost(url: String): String = runCatching { Uri.parse(url).host }.getOrNull() ?: ""

    /** Puts each macro's value where the macro stands in the URL. */
    fun replaceMacros(url: String, macroArgs: Map<String, String>?): String {
        var result = url
        macroArgs?.forEach { (macro, value) -> result = result.replace(macro, value) }
        return result
    }
}
