package com.velvidex.b.base.js.base

import android.view.ViewGroup

/** The game screen as GameHandler sees it: where ads go, and the way into the game's JS. */
interface IBridge {
    fun getContainer(): ViewGroup?

    fun nativeCallJsFunction(function: String?, jsonData: String?)
}
