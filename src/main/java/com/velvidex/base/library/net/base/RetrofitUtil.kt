/*
 * Holds one Retrofit instance bound to the shared OkHttpClient, with an RxJava2 call adapter and a
 * scalars converter, so responses arrive as String Observables. getService builds the instance on
 * first use and creates the requested interface from it.
 */
package com.velvidex.base.library.net.base

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class RetrofitUtil private constructor() {

    private var retrofit: Retrofit? = null
    private val okHttpClient: OkHttpClient = OkHttpUtil.mInstance.initHttpClient()

    private fun initRetrofit(): Retrofit {
        if (retrofit == null) {
            // The base URL is only a placeholder, because NetService methods pass a full @Url that
            // takes its place.
            retrofit = Retrofit.Builder()
                .baseUrl("https://default-url/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(okHttpClient)
                .build()
        }
        return retrofit!!
    }

    fun <T> getService(service: Class<T>): T {
        return initRetrofit().create(service)
    }

    companion object {
        val mInstance: RetrofitUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RetrofitUtil() }
    }
}
