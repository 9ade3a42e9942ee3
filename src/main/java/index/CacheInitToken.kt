package index

import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

/** Logs each HTTP request and response, bodies included, through the given logger (OkHttp's logging interceptor). */
class CacheInitToken(logger: CacheInitToken.Logger) :
    Interceptor by (HttpLoggingInterceptor(logger::log).apply { level = HttpLoggingInterceptor.Level.BODY }) {

    fun interface Logger {
        fun log(message: String)
    }
}
