/*
 * Every public entry point funnels into a few private helpers: load for class names, call for
 * methods, read and findField for fields, and matches with box to fit arguments to parameters.
 * Lookups start at a class and climb its superclasses, taking the first fitting member, and each
 * failure is logged under one tag.
 */
package com.elravo.sdk.iso;

import com.elravo.logger.util.RunLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reaches the host's API objects by name, so that the SDK needs no compile-time link to them.
 * Members are found by name and argument count (the JVM descriptor only documents the call); an
 * empty class name means the target's own class. Nothing throws: a null target, a missing
 * member or a failing call gives null.
 */
public class ReflectInvoker {

    private static final String TAG = "Noah-Reflect";

    /**
     * Instance calls search from the target's runtime class upward.
     */
    public static Object invokeMethod(Object target, Object[] args, String className, String methodName, String descriptor) {
        if (target == null) {
            return null;
        }
        return call(target, target.getClass(), args, methodName);
    }

    /**
     * invoke and invokeInterfaceMethod run the same lookup as invokeMethod; the void variants
     * below also drop its result.
     */
    public static Object invoke(Object target, Object[] args, String className, String methodName, String descriptor) {
        return invokeMethod(target, args, className, methodName, descriptor);
    }

    public static Object invokeInterfaceMethod(Object target, Object[] args, String className, String methodName, String descriptor) {
        return invokeMethod(target, args, className, methodName, descriptor);
    }

    public static void invokeVoidMethod(Object target, Object[] args, String className, String methodName, String descriptor) {
        invokeMethod(target, args, className, methodName, descriptor);
    }

    public static void invokeInterfaceVoidMethod(Object target, Object[] args, String className, String methodName, String descriptor) {
        invokeMethod(target, args, className, methodName, descriptor);
    }

    /**
     * With no target, call accepts static methods only.
     */
    public static Object invokeStatic(Object[] args, String className, String methodName, String descriptor) {
        Class<?> clazz = load(className);
        return clazz == null ? null : call(null, clazz, args, methodName);
    }

    public static Object getFieldValue(Object target, String className, String fieldName, String descriptor) {
        if (target == null) {
            return null;
        }
        return read(target, target.getClass(), fieldName);
    }

    public static Object getField(Object target, String className, String fieldName, String descriptor) {
        return getFieldValue(target, className, fieldName, descriptor);
    }

    public static Object getStaticFieldValue(String className, String fieldName, String descriptor) {
        Class<?> clazz = load(className);
        return clazz == null ? null : read(null, clazz, fieldName);
    }

    public static Object getStaticField(String className, String fieldName, String descriptor) {
        return getStaticFieldValue(className, fieldName, descriptor);
    }

    public static void setFieldValue(Object target, Object value, String className, String fieldName) {
        // A null target or a missing field returns without a change; a failing set is only logged.
        Field field = target == null ? null : findField(target.getClass(), fieldName);
        if (field == null) {
            return;
        }
        try {
            field.setAccessible(true);
            field.set(target, value);
        } catch (Throwable e) {
            RunLog.w(TAG, "set field failed: " + fieldName, e);
        }
    }

    public static Object newInstance(Object[] args, String className, String descriptor) {
        Class<?> clazz = load(className);
        if (clazz == null) {
            return null;
        }
        // The first declared constructor whose parameters fit is used; getDeclaredConstructors
        // returns no fixed order, so with several fitting constructors the one chosen is not
        // fixed.
        for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
            if (matches(constructor.getParameterTypes(), args)) {
                try {
                    // setAccessible lets private constructors be used too.
                    constructor.setAccessible(true);
                    return constructor.newInstance(args);
                } catch (Throwable e) {
                    RunLog.w(TAG, "new instance failed: " + className, e);
                    return null;
                }
            }
        }
        return null;
    }

    private static Class<?> load(String className) {
        try {
            // Class.forName loads and initializes the class, so a failing static initializer also
            // ends here with null.
            return Class.forName(className);
        } catch (Throwable e) {
            RunLog.w(TAG, "class not found: " + className);
            return null;
        }
    }

    private static Object call(Object target, Class<?> clazz, Object[] args, String methodName) {
        // Methods of a class are tried before those of its superclasses, so an override is found
        // before what it overrides.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && matches(method.getParameterTypes(), args)
                        && (target != null || Modifier.isStatic(method.getModifiers()))) {
                    try {
                        method.setAccessible(true);
                        // Exceptions thrown by the method itself arrive wrapped and are caught
                        // here too.
                        return method.invoke(target, args);
                    } catch (Throwable e) {
                        RunLog.w(TAG, "call failed: " + methodName, e);
                        return null;
                    }
                }
            }
        }
        // Reached when no class in the chain has a fitting method.
        RunLog.w(TAG, "method not found: " + clazz.getName() + "." + methodName);
        return null;
    }

    private static Field findField(Class<?> clazz, String fieldName) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(fieldName);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        // The log names the class the search began at.
        RunLog.w(TAG, "field not found: " + clazz.getName() + "." + fieldName);
        return null;
    }

    private static Object read(Object target, Class<?> clazz, String fieldName) {
        Field field = findField(clazz, fieldName);
        if (field == null) {
            return null;
        }
        try {
            field.setAccessible(true);
            // A null target reads a static field; for an instance field that throws, and the read
            // gives null.
            return field.get(target);
        } catch (Throwable e) {
            RunLog.w(TAG, "get field failed: " + fieldName, e);
            return null;
        }
    }

    private static boolean matches(Class<?>[] types, Object[] args) {
        // Null args count as none, so they fit only a parameterless member.
        int count = args == null ? 0 : args.length;
        if (types.length != count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            // A null argument fits any parameter; e.g. parameters (int, String) and args {5, null}
            // fit, since 5 is an Integer. For a primitive parameter a null then makes invoke
            // throw, which the callers turn into null.
            if (args[i] != null && !box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        // Primitive classes match no object in isInstance, so they are mapped to their wrapper
        // classes.
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == float.class) {
            return Float.class;
        }
        // void is the only primitive left for the last branch.
        return type == char.class ? Character.class : type == byte.class ? Byte.class : type == short.class ? Short.class : Void.class;
    }
}
