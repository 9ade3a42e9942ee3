package compile;

import org.json.JSONException;
import org.json.JSONObject;

/** The OAID record kept between fetches (as JSON under the preference "oaid"). */
public class IdCache {
    public final String id;
    public final String requestId;
    public final boolean cached;
    public final long getIdTime;
    public final long lastSucceedGetIdTime;
    public final Integer queryTimes;
    public final long extra;
    public String error;

    public IdCache(String id, String requestId, boolean cached, long getIdTime, long lastSucceedGetIdTime, int queryTimes, long extra) {
        this.id = id;
        this.requestId = requestId;
        this.cached = cached;
        this.getIdTime = getIdTime;
        this.lastSucceedGetIdTime = lastSucceedGetIdTime;
        this.queryTimes = queryTimes;
        this.extra = extra;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        IdSession.putJsonIfValid(json, "id", id);
        IdSession.putJsonIfValid(json, "req_id", requestId);
        IdSession.putJsonIfValid(json, "is_cached", cached);
        IdSession.putJsonIfValid(json, "get_id_time", getIdTime);
        IdSession.putJsonIfValid(json, "last_success_time", lastSucceedGetIdTime);
        IdSession.putJsonIfValid(json, "query_times", queryTimes);
        IdSession.putJsonIfValid(json, "extra", extra);
        IdSession.putJsonIfValid(json, "error", error);
        return json;
    }

    static IdCache fromJson(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        IdCache cache = new IdCache(json.optString("id", null), json.optString("req_id", null), json.optBoolean("is_cached"),
                json.optLong("get_id_time"), json.optLong("last_success_time"), json.optInt("query_times"), json.optLong("extra"));
        cache.error = json.optString("error", null);
        return cache;
    }
}
