package compile;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/** Where IdFetchTask keeps the last IdCache, as JSON under "oaid". */
public class IdPreferences {
    public final SharedPreferences preferences;

    public IdPreferences(Context context) {
        this.preferences = context.getSharedPreferences("id_session", Context.MODE_PRIVATE);
    }

    /** The stored record, or null when there is none or it does not parse. */
    public IdCache load() {
        String json = preferences.getString("oaid", null);
        if (json == null) {
            return null;
        }
        try {
            return IdCache.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }
}
