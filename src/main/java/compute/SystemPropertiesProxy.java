/*
 * Reads Android system properties by key, first calling SystemProperties.get directly and, if that
 * throws, falling back to reflection on a shared instance. getPropertiesInstance builds that
 * instance lazily with double-checked locking on the class, and getProperty uses it only on the
 * fallback path.
 */
package compute;

import android.os.SystemProperties;

import java.lang.reflect.Method;

public class SystemPropertiesProxy {
    public static volatile Object instance;

    public final Object getPropertiesInstance() {
        if (instance == null) {
            synchronized (SystemPropertiesProxy.class) {
                if (instance == null) {
                    try {
                        Class<?> clz = Class.forName("android.os.SystemProperties");
                        instance = clz.newInstance();
                    } catch(Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    public String getProperty(String key) {
        // Stays empty when the direct call and the fallback both fail, including when no instance
        // could be created and getClass is called on null.
        String ret = "";
        try {
            ret = SystemProperties.get(key);
        } catch(Throwable t) {
            t.printStackTrace();
            // 直接调用失败时改用反射读取
            try {
                Object propertiesInstance = getPropertiesInstance();
                Method method = propertiesInstance.getClass().getMethod("get", String.class);
                ret = (String) method.invoke(propertiesInstance, key);
            } catch(IllegalArgumentException e) {
                // An IllegalArgumentException from the reflective path reaches the caller; every
                // other fallback failure is swallowed.
                throw e;
            } catch(Throwable e) {
            }
        }
        return ret;
    }
}
