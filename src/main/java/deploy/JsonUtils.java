package deploy;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * One shared Gson for the ad SDK's JSON: config and plan caches, log output.
 */
public abstract class JsonUtils {

    public static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    /**
     * A null object gives the text "null". An object Gson cannot write (an ad holding SDK and
     * platform objects, as the logs pass) gives its toString.
     */
    public static String toJson(Object object) {
        try {
            return gson.toJson(object);
        } catch (RuntimeException | StackOverflowError e) {
            return String.valueOf(object);
        }
    }

    /**
     * Null for null or empty text; malformed JSON throws JsonSyntaxException.
     */
    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) return null;
        return gson.fromJson(json, type);
    }

    /**
     * Comma-separated, e.g. [1, 2] gives "1,2"; a null list gives "".
     */
    public static String join(List<?> list) {
        return list == null ? "" : TextUtils.join(",", list);
    }
}
