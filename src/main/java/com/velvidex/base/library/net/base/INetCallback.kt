package com.velvidex.base.library.net.base

/** The answer of a Net call: the parsed data, or the failure's code and message. */
interface INetCallback<T> {
    fun onSuccess(result: T)

    fun onFailed(code: Int, msg: String)
}
