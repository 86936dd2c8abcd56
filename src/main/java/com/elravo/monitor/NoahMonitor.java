package com.elravo.monitor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts a monitor's hook in front of a target method or constructor, with a backup that calls the
 * original. Method hooking needs the device runtime's hook engine, which this SDK build does not
 * carry: targets are still resolved and checked, but no hook is installed and the answer is
 * false.
 */
public class NoahMonitor {

    /**
     * A monitor names its target and carries its hook and backup as @NoahLocateMethod methods.
     */
    public abstract static class AbstractMonitor {
        public abstract ClassLoader targetClassLoader();

        public abstract String targetClassName();

        public abstract String targetMethodName();

        public abstract String targetMethodSig();

        /** The backup failed to reach the original: this monitor's hook is given up. */
        public void stopMonitor() {
            MonitorLog.logWarn("monitor stopped: " + targetClassName());
        }
    }

    /**
     * Always answers false here: with no hook engine, only the resolved target, hook and backup
     * are logged.
     */
    public static boolean findAndBackupAndMonitor(Member target, Method hook, Method backup) {
        MonitorLog.logInfo("no hook engine, not monitored: " + target + " hook=" + hook.getName() + " backup=" + backup.getName());
        return false;
    }

    /**
     * Resolves the monitor's target by class, name and descriptor, and its hook and backup.
     */
    public static boolean monitor(AbstractMonitor monitor) {
        try {
            // false: the target class is found without being initialised, so its static
            // initialisers do not run here.
            Class<?> targetClass = Class.forName(monitor.targetClassName(), false, monitor.targetClassLoader());
            List<Executable> candidates = new ArrayList<>();
            // "<init>" selects constructors; any other name matches declared methods only, not
            // inherited ones.
            if ("<init>".equals(monitor.targetMethodName())) {
                for (Constructor<?> constructor : targetClass.getDeclaredConstructors()) {
                    candidates.add(constructor);
                }
            } else {
                for (Method method : targetClass.getDeclaredMethods()) {
                    if (method.getName().equals(monitor.targetMethodName())) {
                        candidates.add(method);
                    }
                }
            }
            Member target = null;
            // The descriptor includes the return type, so overloads are told apart, e.g.
            // "(Ljava/lang/String;I)V".
            for (Executable candidate : candidates) {
                if (descriptor(candidate).equals(monitor.targetMethodSig())) {
                    target = candidate;
                }
            }
            Method hook = null;
            Method backup = null;
            // Only the monitor's own class is searched, not its superclasses. If several methods
            // carry the same type, the last one found wins, and getDeclaredMethods gives no fixed
            // order.
            for (Method method : monitor.getClass().getDeclaredMethods()) {
                NoahLocateMethod locate = method.getAnnotation(NoahLocateMethod.class);
                if (locate != null && locate.type() == 0) {
                    hook = method;
                } else if (locate != null && locate.type() == 1) {
                    backup = method;
                }
            }
            if (target == null || hook == null || backup == null) {
                MonitorLog.logWarn("monitor target not found: " + monitor.targetClassName() + "." + monitor.targetMethodName() + monitor.targetMethodSig());
                return false;
            }
            return findAndBackupAndMonitor(target, hook, backup);
        } catch (Throwable e) {
            MonitorLog.logError("monitor failed: " + monitor.targetClassName(), e);
            return false;
        }
    }

    /**
     * JVM descriptor form, e.g. int foo(String, long[]) gives "(Ljava/lang/String;[J)I";
     * constructors end in V.
     */
    private static String descriptor(Executable executable) {
        StringBuilder sig = new StringBuilder("(");
        for (Class<?> type : executable.getParameterTypes()) {
            sig.append(typeDescriptor(type));
        }
        sig.append(')');
        return sig.append(executable instanceof Method ? typeDescriptor(((Method) executable).getReturnType()) : "V").toString();
    }

    private static String typeDescriptor(Class<?> type) {
        // Class.getName of an array is already in descriptor form ("[I", "[Ljava.lang.String;"),
        // so only the dots become slashes.
        if (type.isArray()) {
            return type.getName().replace('.', '/');
        }
        if (!type.isPrimitive()) {
            return "L" + type.getName().replace('.', '/') + ";";
        }
        // boolean and long are the primitives whose descriptor letter is not their first letter
        // upper-cased.
        if (type == boolean.class) {
            return "Z";
        }
        if (type == long.class) {
            return "J";
        }
        // byte B, char C, short S, int I, float F, double D, void V
        return String.valueOf(Character.toUpperCase(type.getName().charAt(0)));
    }
}
