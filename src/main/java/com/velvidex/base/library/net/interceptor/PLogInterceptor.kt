package com.velvidex.base.library.net.interceptor

import com.velvidex.base.library.tool.log.MLog
import index.CacheInitToken

class PLogInterceptor : CacheInitToken.Logger {
    /**
     * Every HTTP log line goes out at info level under the HttpRequest tag.
     */
    override fun log(message: String) {
        MLog.i("HttpRequest", "$message")
    }
}
