package helper;

import java.util.HashMap;
import java.util.Map;

/**
 * An event with its name, the time it was made and its values.
 */
public class BaseEvent {
    public final String name;
    public final long time = System.currentTimeMillis();
    public final Map<String, String> values = new HashMap<>();

    public BaseEvent(String name) {
        this.name = name;
    }
}
