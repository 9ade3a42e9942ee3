/*
 * Checks each response code with NetCode. Failures are logged and reported to MStatNew, while
 * successful responses from URLs containing /sf/mts pass their X-Server-Timestamp header to MTime
 * to sync with the server clock. The response it got is then returned.
 */
package com.velvidex.base.library.net.interceptor

import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MTime
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import okhttp3.Interceptor
import okhttp3.Response

class TimeInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (!NetCode.isNetOk(response.code)) {
            MLog.e("网络请求失败 code=${response.code}")
            MStatNew.hitHttpParseError(request.url.toString(), "code=${response.code}")
        } else {
            response.header("X-Server-Timestamp")?.let { serverTimeStr ->
                if (response.request.url.toString().contains("/sf/mts")) {
                    val serverTime = serverTimeStr.toLong()
                    MTime.synchronizedServerTime(serverTime)
                }
            }
        }
        return response
    }
}
