package com.velvidex.a.privacy

import android.content.Context
import android.content.SharedPreferences
import com.velvidex.config.LibA

/**
 * The A side's key-value store: SharedPreferences of the application LibA.init was given.
 */
object MarketMStore {

    private const val NAME = "market_m_store"

    private fun prefs(mode: Int = Context.MODE_PRIVATE): SharedPreferences =
        LibA.application!!.getSharedPreferences(NAME, mode)

    fun getBoolean(key: String, default: Boolean): Boolean = prefs().getBoolean(key, default)

    fun putBoolean(key: String, value: Boolean) {
        prefs().edit().putBoolean(key, value).apply()
    }

    fun getString(key: String, default: String): String = prefs().getString(key, default) ?: default

    /** mode is the file mode the store is opened with (Context.MODE_PRIVATE = 0). */
    fun putString(key: String, value: String, mode: Int) {
        prefs(mode).edit().putString(key, value).apply()
    }
}
