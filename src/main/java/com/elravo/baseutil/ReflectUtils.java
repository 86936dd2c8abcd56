package com.elravo.baseutil;

import com.elravo.logger.util.RunLog;

import java.lang.reflect.Method;

/**
 * Calls a static method by name and parameter types; a failure is logged and gives null.
 */
public class ReflectUtils {

    public static Object invokeStaticMethod(Class<?> clazz, String name, Class<?>[] types, Object[] args) {
        try {
            Method method = clazz.getDeclaredMethod(name, types);
            // Allows private methods too; getDeclaredMethod finds only methods declared on clazz
            // itself, not inherited ones.
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (Throwable e) {
            RunLog.w("Noah-Reflect", "invokeStaticMethod failed: " + clazz.getName() + "." + name, e);
            return null;
        }
    }
}
