/*
 * Retries a failing request, and then, if NetHost allows it, tries each of NetHost's host suffixes
 * by rewriting the URL. intercept checks connectivity first, then calls doRequest for the original
 * URL and again for each new host. Switching hosts also updates the current suffix kept in
 * NetHost.
 */
package com.velvidex.base.library.net.interceptor

import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.MTool
import com.velvidex.base.library.tool.log.MLog
import java.io.IOException
import java.net.SocketException
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class RetryInterceptor(private val maxRetries: Int, private val retryInterval: Long) : Interceptor {

    private val logTag = "RetryInterceptor"

    /**
     * Returns on the first 2xx or 401 response; other responses are closed and the request is
     * tried again. With maxRetries 3 and retryInterval 2000, a request that keeps failing makes 3
     * attempts with two 2-second waits before null is returned. A maxRetries of 0 returns null at
     * once.
     */
    private fun doRequest(chain: Interceptor.Chain, request: Request): Response? {
        var retryCount = 0
        while (retryCount < maxRetries) {
            try {
                MLog.d(
                    logTag, "第 ${retryCount + 1} 次请求：${request.url}"
                )
                val response = chain.proceed(request)
                if (response.isSuccessful) {
                    return response
                } else if (response.code == 401) {
                    return response
                }
                // 丢弃的响应需关闭，避免连接泄漏
                response.close()
            } catch (socketException: SocketException) {
                // Only a socket failure on the last attempt shows the toast, so the user sees one
                // message per doRequest call.
                if (retryCount == maxRetries - 1) { // 仅在最后一次重试时提示
                    MToast.show("网络连接异常")
                }
                MLog.e(logTag, "请求失败：$socketException")
            } catch (exception: Exception) {
                MLog.e(logTag, "请求失败：$exception")
            }
            retryCount++
            // 还有下一次重试时，等待重试间隔时间
            if (retryCount < maxRetries) {
                Thread.sleep(retryInterval)
            }
        }
        return null // 最大重试次数已达到，返回 null
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Throws at once when there is no network, so no attempts or waits are made.
        if (!MTool.isNetworkAvailable()) {
            MToast.show("当前网络不可用，请检查您的网络状态")
            throw IOException("网络不可用")
        }

        // 当前请求
        var request = chain.request()

        // 第一次尝试当前url请求
        val firstResponse = doRequest(chain, request)

        // 如果第一次请求成功，直接返回响应结果
        if (firstResponse != null && firstResponse.isSuccessful) {
            return firstResponse
        }

        // 如果响应状态码为401，直接返回响应结果
        if (firstResponse != null && firstResponse.code == 401) {
            return firstResponse
        }

        // 切换下一个域名
        if (NetHost.needChangeHostSuffixRetry()) {
            for (host in NetHost.getHostSuffixList()) {
                // 替换请求hostSuffix为下轮请求hostSuffix
                MLog.d(
                    logTag,
                    "更换域名重新请求：${NetHost.getCurrentHostSuffix()} --> $host"
                )
                // The URL is rebuilt by replacing every occurrence of the current suffix as plain
                // text. If the suffix does not occur, the same URL is tried again.
                val nextUrl =
                    request.url.toString().replace(NetHost.getCurrentHostSuffix(), host, false)

                // 更新hostSuffix
                NetHost.setCurrentHostSuffix(host)

                // 构建下轮请求
                request = chain.request().newBuilder()
                    .url(nextUrl)
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .build()

                // 进行下轮请求
                val nextResponse = doRequest(chain, request)

                // 如果请求成功，直接返回
                if (nextResponse != null && nextResponse.isSuccessful) {
                    return nextResponse
                }
            }
        }

        // Reached when all attempts on all hosts failed, or when host switching was not allowed.
        throw IOException("请求失败，已达到最大重试次数")
    }
}
