/*
 * Collects source key-value pairs in a map and serializes them as a JSON object string. setScene
 * and setTraceId store under the short keys m and t. Every setter returns this, so calls can be
 * chained.
 */
package fragment;

import com.oplus.instant.router.Instant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述: 来源参数生成工具
 */
public class FromBuilderImpl extends Instant.FromBuilder {
    /**
     * Setting a key again overwrites the earlier value, so the last call wins.
     */
    public Map params = new HashMap();

    @Override
    public Instant.FromBuilder set(String key, String value) {
        params.put(key, value);
        return this;
    }

    @Override
    public Instant.FromBuilder setScene(String from) {
        params.put("m", from);
        return this;
    }

    @Override
    public Instant.FromBuilder setTraceId(String traceId) {
        params.put("t", traceId);
        return this;
    }

    @Override
    public String build() {
        JSONObject json = new JSONObject();
        try {
            for(Object key : params.keySet()) {
                json.put((String) key, params.get(key));
            }
        } catch (JSONException e) {
            // On a JSON error, pairs added before it stay in the object, and the partial object is
            // still returned.
            generator.Logger.logThrowable("FromBuilderImpl", e);
        }
        return json.toString();
    }
}
