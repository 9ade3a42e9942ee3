package combine

import android.util.Log
import org.json.JSONObject

/**
 * An app event; report writes it, with its version, account and time, to the log under the tag.
 */
class ReportEvent(val name: String) {
    var eventVersion: String? = null
    var account: String? = null

    fun toJson(): JSONObject = JSONObject()
        .put("event", name)
        .put("event_version", eventVersion)
        .put("account", account)
        .put("time", System.currentTimeMillis())

    fun report(tag: String) {
        Log.i(tag, toJson().toString())
    }
}
