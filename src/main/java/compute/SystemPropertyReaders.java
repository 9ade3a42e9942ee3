/*
 * Holds a shared static SystemPropertiesProxy reader and a static concurrent map named cache.
 */
package compute;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class SystemPropertyReaders {

    public static final SystemPropertiesProxy reader = new SystemPropertiesProxy();
    public static final Map cache = new ConcurrentHashMap();


}
