/*
 * Builds and keeps the one OkHttpClient that the networking layer shares, with fixed timeouts, an
 * on-disk response cache and a chain of interceptors. The singleton is created lazily through
 * mInstance. Its constructor makes the cache directory, and initHttpClient builds the client on
 * the first call and returns that same client afterwards. RetrofitUtil takes its client from here.
 */
package com.velvidex.base.library.net.base

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.net.interceptor.HeadInterceptor
import com.velvidex.base.library.net.interceptor.PLogInterceptor
import com.velvidex.base.library.net.interceptor.RetryInterceptor
import com.velvidex.base.library.net.interceptor.TimeInterceptor
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

class OkHttpUtil private constructor() {

    private var okHttpClient: OkHttpClient? = null
    private val okHttpLog: PLogInterceptor by lazy { PLogInterceptor() }
    private val connectionTime = 10L
    private val writeTime = 10L
    /**
     * Reads may take 30 seconds, while connecting and writing are limited to 10 seconds each.
     */
    private val readTime = 30L
    private val cacheFile = File(BaseApp.instance.cacheDir, "okhttp3-cache-file")
    private val maxSize = 8 * 1024 * 1024L
    private var cache: Cache

    init {
        if (!cacheFile.exists()) {
            cacheFile.mkdir()
        }
        // The cache directory is under the app's cache dir. The size limit is 8 * 1024 * 1024 = 8 MiB.
        cache = Cache(cacheFile, maxSize)
    }

    fun initHttpClient(): OkHttpClient {
        if (okHttpClient == null) {
            // Application interceptors run in the order they are added. RetryInterceptor wraps the
            // rest, so each of its attempts passes again through the header, logging and timing
            // interceptors. Its 3 attempts are spaced 2000 ms apart.
            okHttpClient = OkHttpClient.Builder()
                .connectTimeout(connectionTime, TimeUnit.SECONDS)
                .readTimeout(readTime, TimeUnit.SECONDS)
                .writeTimeout(writeTime, TimeUnit.SECONDS)
                .addInterceptor(RetryInterceptor(3, 2000))

                .addInterceptor(HeadInterceptor())
                .addInterceptor(HttpLoggingInterceptor(okHttpLog).apply { level = HttpLoggingInterceptor.Level.BODY }) // 日志拦截器
                .addInterceptor(TimeInterceptor())
                .cache(cache)
                .build()
        }
        return okHttpClient!!
    }

    companion object {
        val mInstance: OkHttpUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { OkHttpUtil() }
    }
}
