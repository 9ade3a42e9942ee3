package compile;

import android.content.Context;
import android.content.SharedPreferences;

/** Where IdFetchTask keeps the last OAID record: the JSON under the key "oaid". */
public class IdPreferences {
    public final SharedPreferences preferences;

    public IdPreferences(Context context) {
        this.preferences = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
    }

    /** The stored record, or null when none is stored or it does not parse. */
    public IdCache load() {
        String json = preferences.getString("oaid", null);
        if (json == null) {
            return null;
        }
        try {
            return IdCache.fromJson(json);
        } catch (Exception e) {
            return null;
        }
    }
}
