package com.velvidex.base.business.net.bean

/** The server's answer to a login: the account and whether the game is locked for it. */
data class LoginData(
    val userId: String = "",
    val accessKey: String = "",
    val lock: Boolean = false,
    val refuseEnterGame: Boolean = false,
)
