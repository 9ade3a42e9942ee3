/*
 * Holds one fetched id record: final fields set at construction and a mutable error. toJson writes
 * each field under its own name through IdSession.putJsonIfValid, and fromJson reads the same
 * names back, so a record survives being stored as text.
 */
package compile;

import org.json.JSONObject;

/** The last OAID that IdSession fetched, with its request id and timings, kept as JSON. */
public class IdCache {
    public final String id;
    public final String requestId;
    public final boolean cached;
    public final long getIdTime;
    public final long lastSucceedGetIdTime;
    /**
     * Boxed from the int parameter.
     */
    public final Integer queryTimes;
    public final long caid;
    /**
     * The only mutable field; it is set after construction, as fromJson does.
     */
    public String error;

    public IdCache(String id, String requestId, boolean cached, long getIdTime, long lastSucceedGetIdTime, int queryTimes, long caid) {
        this.id = id;
        this.requestId = requestId;
        this.cached = cached;
        this.getIdTime = getIdTime;
        this.lastSucceedGetIdTime = lastSucceedGetIdTime;
        this.queryTimes = queryTimes;
        this.caid = caid;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        IdSession.putJsonIfValid(json, "id", id);
        IdSession.putJsonIfValid(json, "requestId", requestId);
        IdSession.putJsonIfValid(json, "cached", cached);
        IdSession.putJsonIfValid(json, "getIdTime", getIdTime);
        IdSession.putJsonIfValid(json, "lastSucceedGetIdTime", lastSucceedGetIdTime);
        IdSession.putJsonIfValid(json, "queryTimes", queryTimes);
        IdSession.putJsonIfValid(json, "caid", caid);
        IdSession.putJsonIfValid(json, "error", error);
        return json;
    }

    public static IdCache fromJson(JSONObject json) {
        // Missing strings come back as null, missing numbers as 0 and a missing flag as false. For
        // example, {"id":"x","queryTimes":2} gives cached false, getIdTime 0, queryTimes 2 and
        // requestId null.
        IdCache idCache = new IdCache(json.optString("id", null), json.optString("requestId", null), json.optBoolean("cached"),
                json.optLong("getIdTime"), json.optLong("lastSucceedGetIdTime"), json.optInt("queryTimes"), json.optLong("caid"));
        // Read separately, because the constructor takes no error.
        idCache.error = json.optString("error", null);
        return idCache;
    }
}
