package media;

import android.content.Context;

/** Keeps the device ids that were read, in the app's preferences. */
public final class OaidStore {
    public static void save(Context context, String key, String value) {
        context.getSharedPreferences("oaid_store", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
