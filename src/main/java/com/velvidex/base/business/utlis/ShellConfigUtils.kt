/*
 * Reads feature switches from the channel's shell config JSON held by IAppInfo. Most switches come
 * in pairs: a has() check tells whether the config sets the key at all, and optBoolean gives its
 * value, false when the key is absent or not a boolean, so callers can tell unset from set to
 * false.
 */
package com.velvidex.base.business.utlis

import com.velvidex.base.business.base.BaseApp
import org.json.JSONObject

/** Readers of the shell config (IAppInfo.appShellConfig): a has-key check and the key's value. */
object ShellConfigUtils {
    private const val CHECK_BOX_IS_SELECTED = "checkBoxIsSelected"
    private const val FORCE_SHOW_OR_HIDE_LOGIN_HINT = "FORCE_SHOW_OR_HIDE_LOGIN_HINT"
    private const val SHOW_LOGIN_HINT = "SHOW_LOGIN_HINT"
    private const val FORCE_USE_GAME_BG = "FORCE_USE_GAME_BG"
    private const val REAL_NAME_AUTH = "REAL_NAME_AUTH"

    /**
     * Fetched from BaseApp.appInfo on every read, so nothing is cached here.
     */
    private val config: JSONObject
        get() = BaseApp.appInfo.appShellConfig

    /**
     * This function checks presence only; the property of the same name below reads the value.
     */
    fun checkBoxIsSelected() = config.has(CHECK_BOX_IS_SELECTED)

    val checkBoxIsSelected: Boolean
        get() = config.optBoolean(CHECK_BOX_IS_SELECTED)

    fun hasForceShowOrHideLoginHint() = config.has(FORCE_SHOW_OR_HIDE_LOGIN_HINT)

    fun forceShowOrHideLoginHint() = config.optBoolean(FORCE_SHOW_OR_HIDE_LOGIN_HINT)

    /**
     * Checks presence only: with {"SHOW_LOGIN_HINT": false} this returns true while showLoginHint
     * gives false.
     */
    fun isShowLoginHint() = config.has(SHOW_LOGIN_HINT)

    val showLoginHint: Boolean
        get() = config.optBoolean(SHOW_LOGIN_HINT)

    /** A locked game shows the game's background on the login screen. */
    fun hasLockUseChannelBg() = config.optBoolean(FORCE_USE_GAME_BG)

    fun hasRealNameAuthConfig() = config.has(REAL_NAME_AUTH)

    fun isRealNameAuthEnabled() = config.optBoolean(REAL_NAME_AUTH)
}
