package com.velvidex.base.library.net.base

object NetCode {
    /** HTTP status codes and the server's answer codes alike: 2xx is success. */
    fun isNetOk(code: Int): Boolean = code in 200..299
}
