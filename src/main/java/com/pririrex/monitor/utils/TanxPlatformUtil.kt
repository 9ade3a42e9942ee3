package com.pririrex.monitor.utils

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

object TanxPlatformUtil {

    class HttpResult(val code: Int, val message: String)

    /** The running Application, read from the platform's current activity thread. */
    fun application(): Context? = runCatching {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context?
    }.getOrNull()

    /** Lowercase hex MD5 of the text, or "" if it cannot be made. */
    fun md5(text: String): String = runCatching {
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }.getOrDefault("")

    /** A GET of the URL; a failure to connect gives code -1 with the error's message. */
    fun httpRequest(url: String): HttpResult {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            HttpResult(connection.responseCode, connection.responseMessage ?: "")
        } catch (e: Exception) {
            HttpResult(-1, e.message ?: e.toString())
        } finally {
            connection?.disconnect()
        }
    }

    fun getCurrentTime(): Long = System.currentTimeMillis()
}
