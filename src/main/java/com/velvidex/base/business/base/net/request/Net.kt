/*
 * Sends HTTP GET and POST requests through one shared Retrofit service and routes each string
 * response to a typed callback. Every method asks the service for a call and hands it to RxUtil.rx
 * with an Observer of String. That observer forwards the body to ResponseParser.onNextParse, or
 * forwards any failure to ResponseParser.onError with the code -1 and the request URL. The POST
 * overloads that take a map first encode it as a JSON body; the others send a given RequestBody.
 * Overloads without a header map send an empty one.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.business.base.net.parser.ResponseParser
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetService
import com.velvidex.base.library.net.base.RetrofitUtil
import com.velvidex.base.library.net.base.RxUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

object Net {

    const val TAG = "HttpRequest"

    /**
     * Created once, when Net is first used. It stays public because public inline functions may
     * only touch public declarations, and every request method here is inline.
     */
    val privateService = RetrofitUtil.mInstance.getService(NetService::class.java)

    inline fun <reified T> get(url: String, queryMap: Map<String, String>?, callBack: INetCallback<T>?, headerMap: Map<String, String>? = null) {
        // A null query or header map becomes an empty map. If the service returns null, nothing is
        // sent and the callback is never called.
        privateService.get(url, queryMap ?: emptyMap(), headerMap ?: emptyMap())?.let {
            RxUtil.rx(it, object : Observer<String> {
                override fun onSubscribe(d: Disposable) {}

                // Parses the raw response and hands the result to the callback on the main thread
                override fun onNext(t: String) {
                    ResponseParser.onNextParse(t, callBack, url)
                }

                override fun onError(e: Throwable) {
                    // Failures reaching onError carry no HTTP code here, so -1 is reported; a null
                    // message is passed on as an empty string.
                    ResponseParser.onError(-1, e.message ?: "", callBack, url)
                }

                override fun onComplete() {}
            })
        }
    }

    inline fun <reified T> post(url: String, bodyMap: Map<String, String>?, callBack: INetCallback<T>?, headerMap: Map<String, String>? = null) {
        // The map becomes one flat JSON object of string values, e.g. {a=1} gives {"a":"1"}; a
        // null map sends {}.
        val json = JSONObject((bodyMap ?: emptyMap<String, String>()))
        val body = json.toString().toRequestBody("application/json".toMediaTypeOrNull())
        privateService.post(url, body, headerMap ?: emptyMap())?.let {
            RxUtil.rx(it, object : Observer<String> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: String) {
                    ResponseParser.onNextParse(t, callBack, url)
                }

                override fun onError(e: Throwable) {
                    ResponseParser.onError(-1, e.message ?: "", callBack, url)
                }

                override fun onComplete() {}
            })
        }
    }

    /**
     * Kotlin prefers a candidate that needs no default arguments, so a three-argument call like
     * get(url, map, cb) resolves here rather than to the overload with headerMap, and sends no
     * headers.
     */
    inline fun <reified T> get(url: String, map: Map<String, String>?, callback: INetCallback<T>?) {
        privateService.get(url, map ?: emptyMap(), emptyMap())?.let {
            RxUtil.rx(it, object : Observer<String> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: String) {
                    ResponseParser.onNextParse(t, callback, url)
                }

                override fun onError(e: Throwable) {
                    ResponseParser.onError(-1, e.message ?: "", callback, url)
                }

                override fun onComplete() {}
            })
        }
    }

    /**
     * The body is sent as given, with its own content type; only the headers are added.
     */
    inline fun <reified T> post(url: String, requestBody: RequestBody, callBack: INetCallback<T>?, headerMap: Map<String, String>? = null) {
        privateService.post(url, requestBody, headerMap ?: emptyMap())?.let {
            RxUtil.rx(it, object : Observer<String> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: String) {
                    ResponseParser.onNextParse(t, callBack, url)
                }

                override fun onError(e: Throwable) {
                    ResponseParser.onError(-1, e.message ?: "", callBack, url)
                }

                override fun onComplete() {}
            })
        }
    }

    /**
     * Uses the same JSON encoding as the map POST above, but with no headers; three-argument calls
     * with a map resolve to this overload.
     */
    inline fun <reified T> post(url: String, map: Map<String, String>?, callback: INetCallback<T>?) {
        val json = JSONObject((map ?: emptyMap<String, String>()))
        val body = json.toString().toRequestBody("application/json".toMediaTypeOrNull())
        privateService.post(url, body, emptyMap())?.let {
            RxUtil.rx(it, object : Observer<String> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: String) {
                    ResponseParser.onNextParse(t, callback, url)
                }

                override fun onError(e: Throwable) {
                    ResponseParser.onError(-1, e.message ?: "", callback, url)
                }

                override fun onComplete() {}
            })
        }
    }

    /**
     * Three-argument calls with a RequestBody land here and send it with an empty header map.
     */
    inline fun <reified T> post(url: String, requestBody: RequestBody, callback: INetCallback<T>?) {
        privateService.post(url, requestBody, emptyMap())?.let {
            RxUtil.rx(it, object : Observer<String> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: String) {
                    ResponseParser.onNextParse(t, callback, url)
                }

                override fun onError(e: Throwable) {
                    ResponseParser.onError(-1, e.message ?: "", callback, url)
                }

                override fun onComplete() {}
            })
        }
    }
}
