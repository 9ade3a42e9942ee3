/*
 * Static reflection helpers that look up classes and methods by name and call static methods,
 * turning every failure into a null result instead of an exception. invoke uses findMethod to
 * locate its target, and forName and invoke both write warnings to Log only when the shared
 * logEnabled flag is set.
 */
package group;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 反射帮助类
 *
 */
public abstract class ReflectHelp {

    public static String TAG = "ReflectHelp";
    /**
     * debug
     */
    public static boolean logEnabled = false;

    public static Class forName(String className) {
        Class clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (Throwable t) {
            // Any Throwable, including a missing class or a failing static initializer, lands here
            // and forName returns null.
            if (logEnabled) {
                Log.w(TAG, "reflect:" + t.getMessage());
            }
        }

        return clazz;

    }


    /**
     * 执行 Method
     *
     * @param clazz          类
     * @param methodName     方法名
     * @param parammeterType 参数类型
     * @param parammeter     参数
     * @return 返回值
     */
    public static Object invoke(Class clazz, String methodName,
                                Class[] parammeterType, Object[] parammeter) {
        if (clazz == null) {
            return null;
        }
        if (TextUtils.isEmpty(methodName)) {
            return null;
        }
        try {
            Method method = findMethod(clazz, methodName, parammeterType);
            if (method == null) {
                return null;
            }
            // Needed because findMethod can return non-public declared methods.
            method.setAccessible(true);
            // The null receiver means only static methods can succeed; any exception is caught
            // below and gives null, so null also covers a void or null-returning method.
            return method.invoke(null, parammeter);
        } catch (Throwable t) {
            if (logEnabled) {
                Log.w(TAG, "reflect:" + t.getMessage());
            }
            return null;
        }
    }


    /**
     * 寻找对应的 Method
     *
     * @param clazz     类
     * @param name      名称
     * @param paramType 参数类型
     * @return Method
     */
    public static Method findMethod(Class clazz, String name,
                                    Class[] paramType) {
        if (clazz == null)
            return null;
        if (TextUtils.isEmpty(name))
            return null;
        Method method = null;
        try {
            // Lookup order is declared methods of any access, then public ones including
            // inherited, then the same search on each superclass until getSuperclass is null.
            method = clazz.getDeclaredMethod(name, paramType);
        } catch (Exception e) {
            try {
                method = clazz.getMethod(name, paramType);
            } catch (Exception e2) {
                if (clazz.getSuperclass() == null) {
                    return method;
                } else {
                    method = findMethod(clazz.getSuperclass(), name, paramType);
                }
            }

        }
        return method;
    }


}
