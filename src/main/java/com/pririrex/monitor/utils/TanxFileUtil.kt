package com.pririrex.monitor.utils

import java.io.File

/**
 * Text files in the app's private files directory.
 */
object TanxFileUtil {
    private fun file(name: String): File? = TanxPlatformUtil.application()?.let { File(it.filesDir, name) }

    /** The file's text, or "" when it is missing or unreadable. */
    fun readFromFile(name: String): String =
        runCatching { file(name)?.takeIf { it.exists() }?.readText() }.getOrNull() ?: ""

    fun writeToFile(name: String, content: String) {
        runCatching { file(name)?.writeText(content) }
            .onFailure { LogUtil.d("TanxFileUtil", "writeToFile", "$name: ${it.message}") }
    }

    fun deleteFile(name: String) {
        runCatching { file(name)?.delete() }
    }
}
