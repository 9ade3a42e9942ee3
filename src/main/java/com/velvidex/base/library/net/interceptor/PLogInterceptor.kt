/*
 * Sends each line of OkHttp's logging output to MLog at info level under the HttpRequest tag.
 */
package com.velvidex.base.library.net.interceptor

import com.velvidex.base.library.tool.log.MLog
import okhttp3.logging.HttpLoggingInterceptor

class PLogInterceptor : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        MLog.i("HttpRequest", "$message")
    }
}
