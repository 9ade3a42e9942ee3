package com.velvidex.base.business.base.net.request

import com.velvidex.base.R
import com.velvidex.base.business.base.BaseApp

/**
 * The business server's host and its backups (setting net_hosts). Requests go to the current one;
 * when it fails, RetryInterceptor tries the others and keeps the first that answers.
 */
object NetHost {
    private val hosts: List<String> by lazy { BaseApp.instance.resources.getStringArray(R.array.net_hosts).toList() }
    private var current: String? = null

    fun getCurrentHostSuffix(): String = current ?: hosts.first()

    fun setCurrentHostSuffix(host: String) {
        current = host
    }

    fun needChangeHostSuffixRetry(): Boolean = hosts.size > 1

    fun getHostSuffixList(): List<String> = hosts.filter { it != getCurrentHostSuffix() }

    /** The address of one of the server's paths on the current host. */
    fun url(path: String): String = "http://${getCurrentHostSuffix()}/$path"
}
