// Stand-in for the vivo ad SDK's ReflectUtils: plain Java reflection.
package com.vivo.mobilead.utils;

import java.lang.reflect.Method;

public final class ReflectUtils {
    private ReflectUtils() {
    }

    public static Object newInstance(String className) throws Exception {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    public static Object invokeStaticMethod(Class<?> clazz, String name, Class<?>[] types, Object[] args) throws Exception {
        Method method = clazz.getDeclaredMethod(name, types == null ? new Class<?>[0] : types);
        method.setAccessible(true);
        return method.invoke(null, args == null ? new Object[0] : args);
    }

    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) throws Exception {
        Method method = target.getClass().getDeclaredMethod(name, types == null ? new Class<?>[0] : types);
        method.setAccessible(true);
        return method.invoke(target, args == null ? new Object[0] : args);
    }
}
