/*
 * Turns retry-queue entries and sets of sent hashes into JSON text and back. encodeMonitorModels
 * writes each URL model as an object in a JSON array, and decodeMonitorModels rebuilds models from
 * that array. Any failure while decoding yields null for the whole list rather than a partial one,
 * and decodeStringSet keeps the saved order.
 */
package com.pririrex.monitor.utils

import com.pririrex.monitor.model.TanxMonitorSingleUrlModel
import com.pririrex.monitor.model.TanxMonitorType
import org.json.JSONArray
import org.json.JSONObject

/**
 * JSON for the retry queue and the sent URL hashes. Callbacks and parents are not stored.
 */
object TanxJsonUtil {

    /**
     * isRetry, handledUrl, the error fields and urls are not written, so a decoded model starts
     * with isRetry false and retryTimes as saved.
     */
    fun encodeMonitorModels(models: List<TanxMonitorSingleUrlModel>): String {
        val array = JSONArray()
        for (model in models) {
            // org.json drops a key whose value is null, which is why decoding checks has() before
            // reading nameSpace, pid and utMonitorType.
            array.put(JSONObject()
                .put("url", model.originUrl)
                .put("urlHash", model.urlHash)
                .put("monitorType", model.monitorType?.name)
                .put("nameSpace", model.nameSpace)
                .put("pid", model.pid)
                .put("macroArgs", model.macroArgs?.let { JSONObject(it) })
                .put("utArgs", model.utArgs?.let { JSONObject(it) })
                .put("duplicateFilterEnable", model.duplicateFilterEnable)
                .put("utMonitorType", model.utMonitorType)
                .put("retryTimes", model.retryTimes)
                .put("currentDateMills", model.currentDateMills))
        }
        return array.toString()
    }

    /** The models, or null when the text is not such a list. */
    fun decodeMonitorModels(json: String): List<TanxMonitorSingleUrlModel>? = runCatching {
        val array = JSONArray(json)
        (0 until array.length()).map { i ->
            val item = array.getJSONObject(i)
            TanxMonitorSingleUrlModel(item.getString("url")).apply {
                urlHash = item.optString("urlHash")
                // A missing or unknown name makes of() find no match, which leaves the type null.
                monitorType = TanxMonitorType.of(item.optString("monitorType"))
                nameSpace = item.optString("nameSpace").takeIf { item.has("nameSpace") }
                pid = item.optString("pid").takeIf { item.has("pid") }
                macroArgs = item.optJSONObject("macroArgs")?.let { o -> o.keys().asSequence().associateWith { o.getString(it) } }
                utArgs = item.optJSONObject("utArgs")?.let { o -> o.keys().asSequence().associateWith { o.get(it) } }
                // Defaults to true when the key is absent, matching the model's own default.
                duplicateFilterEnable = item.optBoolean("duplicateFilterEnable", true)
                utMonitorType = item.optString("utMonitorType").takeIf { item.has("utMonitorType") }
                retryTimes = item.optInt("retryTimes")
                currentDateMills = item.optLong("currentDateMills")
            }
        }
    }.getOrNull()

    /**
     * The array keeps the set's iteration order, and repeated strings collapse to one when decoded
     * into the LinkedHashSet.
     */
    fun encodeStringSet(set: Set<String>): String = JSONArray(set.toList()).toString()

    /**
     * Text that is not a JSON array of strings gives an empty set instead of an error.
     */
    fun decodeStringSet(json: String): Set<String> = runCatching {
        val array = JSONArray(json)
        (0 until array.length()).mapTo(LinkedHashSet()) { array.getString(it) }
    }.getOrDefault(emptySet())
}
