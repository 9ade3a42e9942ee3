package media;

import android.content.Context;

/** Keeps a found OAID (OaidTask saves it under "ks_oaid"). */
public abstract class OaidStore {
    public static final String PREFS = "oaid_store";

    public static void save(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
