/*
 * Keeps arbitrary objects under string keys in one shared ConcurrentHashMap, reached through
 * getInstance. Both writers skip null values, and setObject also skips empty keys, because
 * ConcurrentHashMap rejects null keys and values. getBoolean turns a missing, empty or non-Boolean
 * entry into FALSE.
 */
package creator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ObjectCache {
    public Map<String, Object> objects;

    public ObjectCache(AdapterMarker marker) {
        this();
    }

    public ObjectCache() {
        this.objects = new ConcurrentHashMap();
    }

    public static ObjectCache getInstance() {
        return SingletonHolder.get();
    }

    public Boolean getBoolean(String key) {
        if (key != null && key.length() != 0) {
            try {
                // A stored value that is not a Boolean makes the cast throw ClassCastException,
                // which the catch turns into FALSE.
                return this.objects.containsKey(key) ? (Boolean) this.objects.get(key) : Boolean.FALSE;
            } catch (Exception e) {
                e.printStackTrace();
                return Boolean.FALSE;
            }
        } else {
            return Boolean.FALSE;
        }
    }

    public Object getObject(String key) {
        try {
            // A null key makes ConcurrentHashMap.get throw NullPointerException, so the catch
            // returns null after printing the trace.
            return this.objects.get(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void putObject(String key, Object value) {
        // Unlike setObject, an empty key is accepted here.
        if (key != null && value != null) {
            this.objects.put(key, value);
        }

    }

    public void setObject(String key, Object value) {
        if (key == null || key.length() <= 0 || value == null) {
            return;
        }

        this.objects.put(key, value);
    }

    public static abstract class SingletonHolder {
        public static final ObjectCache INSTANCE = new ObjectCache(null);

        public static ObjectCache get() {
            return INSTANCE;
        }
    }
}
