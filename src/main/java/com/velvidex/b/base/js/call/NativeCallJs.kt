package com.velvidex.b.base.js.call

import com.velvidex.b.base.js.base.GameHandler

/** Native to JS: calls a function of the game through the bridge of the running game screen. */
object NativeCallJs {
    object G1710 {
        fun callJsFunction(function: String, jsonData: String) {
            GameHandler.instance.nativeCallJsFunction(function, jsonData)
        }
    }
}
