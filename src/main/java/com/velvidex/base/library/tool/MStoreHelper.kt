/*
 * Keeps a "channel#version" marker in MStore. Any upgrade or channel change makes
 * isEnterGameBefore false until saveEnterGameBefore stores the new marker.
 */
package com.velvidex.base.library.tool

import com.velvidex.base.business.base.BaseApp

object MStoreHelper {

    private const val ENTER_GAME_BEFORE = "enterGameBefore"

    fun isEnterGameBefore(): Boolean {
        val enterGameBefore = MStore.getString(ENTER_GAME_BEFORE, "")
        return enterGameBefore == BaseApp.appInfo.channel() + "#" + BaseApp.appInfo.appVersion()
    }

    fun saveEnterGameBefore() {
        MStore.putString(
            ENTER_GAME_BEFORE,
            BaseApp.appInfo.channel() + "#" + BaseApp.appInfo.appVersion(),
        )
    }
}
