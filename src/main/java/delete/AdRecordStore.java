package delete;

import com.google.gson.reflect.TypeToken;

import content.Prefs;
import deploy.JsonUtils;

import java.util.List;

public abstract class AdRecordStore {

    /**
     * Removes the stored records prefix + type for each type of the JSON list, e.g. "ad_" and
     * "[1015,1008]" remove ad_1015 and ad_1008. Does nothing before Prefs.init.
     */
    public static void removeByTypes(String prefix, String typesJson) {
        List<Integer> types = JsonUtils.fromJson(typesJson, new TypeToken<List<Integer>>() {}.getType());
        if (Prefs.preferences == null || types == null) return;
        android.content.SharedPreferences.Editor editor = Prefs.edit();
        for (Integer type : types) {
            editor.remove(prefix + type);
        }
        editor.apply();
    }
}
