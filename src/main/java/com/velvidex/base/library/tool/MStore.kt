/*
 * Reads and writes string and boolean values in the private SharedPreferences file m_store, looked
 * up through BaseApp.instance on each access. Writes use apply, so they return before the file is
 * written, while later reads already see the new value.
 */
package com.velvidex.base.library.tool

import android.content.Context
import android.content.SharedPreferences
import com.velvidex.base.business.base.BaseApp

/** The app's key-value store (one SharedPreferences file). */
object MStore {
    private val prefs: SharedPreferences
        get() = BaseApp.instance.getSharedPreferences("m_store", Context.MODE_PRIVATE)

    /**
     * The elvis turns the platform's nullable result into a non-null String.
     */
    @JvmStatic
    fun getString(key: String, default: String = ""): String = prefs.getString(key, default) ?: default

    @JvmStatic
    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    @JvmStatic
    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
}
