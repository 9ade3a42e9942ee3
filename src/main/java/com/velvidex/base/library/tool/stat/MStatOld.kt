package com.velvidex.base.library.tool.stat

/** The app's funnel hits (older naming). */
object MStatOld {
    fun enterGame() = MStat.hit("EnterGame")

    fun enterLogin() = MStat.hit("EnterLogin")

    fun wxLoginSuccess() = MStat.hit("WxLoginSuccess")
}
