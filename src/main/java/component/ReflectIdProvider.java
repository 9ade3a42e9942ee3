/*
 * Reads an OAID through reflection on a class named in the code, resolved once when this class
 * initialises. The static block loads the class, creates one instance with its no-argument
 * constructor and looks up getOAID(Context). A failure at any step leaves that field and the later
 * ones null. isSupported reports whether all three were resolved, and fetchId invokes the method
 * on the shared instance.
 */
package component;

import android.content.Context;

import java.lang.reflect.Method;

public final class ReflectIdProvider implements compile.IdProvider {

    public static Class providerClass;
    public static Object idProviderInstance;
    public static Method getOaidMethod;

    static {
        try {
            providerClass = Class.forName("com.android.id.impl.IdProviderImpl");

            idProviderInstance = providerClass.newInstance();

            getOaidMethod = providerClass.getMethod("getOAID", Context.class);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public IdResult fetchId(Context context) {
        try {
            IdResult result = new IdResult();
            String oaid = null;
            if (idProviderInstance != null && getOaidMethod != null) {
                try {
                    // An invocation failure, or a non-String return that fails the cast, becomes a
                    // null id.
                    Object obj = getOaidMethod.invoke(idProviderInstance, context);
                    if (obj != null) {
                        oaid = (String) obj;
                    }
                } catch (Exception e) {
                    oaid = null;
                }
            }

            result.id = oaid;
            return result;
        } catch (Exception e) {
            e.getMessage();
        }

        // Reached only if building the result throws; callers then get null instead of an
        // IdResult.
        return null;
    }

    @Override
    public boolean isSupported(Context context) {
        return providerClass != null && idProviderInstance != null && getOaidMethod != null;
    }

}
