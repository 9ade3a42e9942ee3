package com.velvidex.base.business.base.net.parser

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import org.json.JSONObject

/** Reads the business server's answer, {"code": 200, "msg": "...", "data": ...}, into the callback's type. */
object ResponseParser {
    const val TAG = "ResponseParser"

    inline fun <reified T> onNextParse(body: String, callBack: INetCallback<T>?, url: String) {
        val data: T
        try {
            val json = JSONObject(body)
            val code = json.optInt("code", -1)
            if (!NetCode.isNetOk(code)) {
                onError(code, json.optString("msg"), callBack, url)
                return
            }
            val raw = json.opt("data")
            val text = if (raw is String) JSONObject.quote(raw) else raw?.toString() ?: "null"
            data = Gson().fromJson(text, object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            MStatNew.hitHttpParseError(url, e.toString())
            onError(-2, e.toString(), callBack, url)
            return
        }
        callBack?.onSuccess(data)
    }

    fun <T> onError(code: Int, msg: String, callBack: INetCallback<T>?, url: String) {
        MLog.e(TAG, "$url failed: code=$code, $msg")
        callBack?.onFailed(code, msg)
    }
}
