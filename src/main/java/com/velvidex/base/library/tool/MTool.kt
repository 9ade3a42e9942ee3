/*
 * Asks the system ConnectivityManager, through BaseApp.instance, about the active network: whether
 * it runs over a VPN and whether it is connected.
 */
package com.velvidex.base.library.tool

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.velvidex.base.business.base.BaseApp

object MTool {
    /**
     * Null capabilities make useVpn answer false.
     */
    private fun capabilities(): NetworkCapabilities? {
        val cm = BaseApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.getNetworkCapabilities(cm.activeNetwork)
    }

    /** Whether the active network runs through a VPN. */
    fun useVpn(): Boolean = capabilities()?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true

    /**
     * Uses the deprecated NetworkInfo API; a missing active network answers false.
     */
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(): Boolean =
        (BaseApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
}
