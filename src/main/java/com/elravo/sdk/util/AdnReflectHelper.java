package com.elravo.sdk.util;

import java.lang.reflect.Method;

/**
 * Reflective calls into adn helper classes.
 */
public class AdnReflectHelper {

    /**
     * Calls a static no-argument method; an unknown class or method gives null.
     */
    public static Object callStaticMethod(String className, String methodName) {
        try {
            // Only static methods without parameters. Any failure, including an exception thrown
            // by the method itself, gives null.
            return invoke(null, Class.forName(className), methodName, new Class[0]);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object invoke(Object target, Class<?> clazz, String methodName, Class<?>[] paramTypes, Object... args) throws Exception {
        Method method = clazz.getDeclaredMethod(methodName, paramTypes);
        // Allows private and package-private methods. getDeclaredMethod sees only methods declared
        // on clazz itself, not inherited ones.
        method.setAccessible(true);
        return method.invoke(target, args);
    }
}
