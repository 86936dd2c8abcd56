/*
 * Records DexClassLoader instances as they are constructed, once init has hooked the four-argument
 * constructor, so that a class can later be resolved by name against those loaders. init finds the
 * two annotated static methods and passes them, with the constructor, to
 * NoahMonitor.findAndBackupAndMonitor. Each later construction enters hk, which calls bk and then
 * adds a weak reference to the new loader to a shared list. findClassLoader walks that list under
 * the same lock hk uses, so registration and lookup never interleave.
 */
package com.elravo.monitor;

import android.util.Log;

import com.elravo.logger.NHLogger;

import dalvik.system.DexClassLoader;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DCLFinder extends NoahMonitor.AbstractMonitor {
    private static final String TAG = "DexClassLoaderFinder";

    @Override
    public ClassLoader targetClassLoader() {
        // Evaluated on each call, so the result depends on the thread that asks, not the one that
        // created the singleton.
        return Thread.currentThread().getContextClassLoader();
    }

    private static volatile DCLFinder sInstance;

    /**
     * Weak references let loaders be garbage-collected; findClassLoader skips cleared entries but
     * does not remove them. Every access is synchronized on this list.
     */
    private static final List<WeakReference<DexClassLoader>> sClassLoaders = new ArrayList<>();

    public static DCLFinder getInstance() {
        // Double-checked locking; the volatile field makes the instance built inside the lock
        // visible to threads that skip the lock.
        if (sInstance == null) {
            synchronized (DCLFinder.class) {
                if (sInstance == null) {
                    sInstance = new DCLFinder();
                }
            }
        }
        return sInstance;
    }

    public static void init() {
        try {
            // This is the public constructor that targetMethodSig describes. getConstructor throws
            // if it is absent, and the catch below only logs that.
            Constructor<?> target = DexClassLoader.class.getConstructor(String.class, String.class, String.class, ClassLoader.class);
            Method backup = null;
            Method hook = null;
            Method[] methods = DCLFinder.class.getDeclaredMethods();
            // type 0 marks the hook method, type 1 the backup method
            for (Method method : methods) {
                // Methods without the annotation, or with a type other than 0 or 1, are ignored.
                // getDeclaredMethods has no fixed order, so the loop stops as soon as both methods
                // are found.
                NoahLocateMethod annotation = method.getAnnotation(NoahLocateMethod.class);
                if (annotation != null) {
                    switch (annotation.type()) {
                        case 0: {
                            hook = method;
                            break;
                        }
                        case 1: {
                            backup = method;
                            break;
                        }
                    }
                }
                if (hook != null && backup != null) {
                    break;
                }
            }
            // If either method is missing, nothing is hooked and nothing is logged.
            if (hook != null && backup != null) {
                Log.i(TAG, "init: hook done: " + NoahMonitor.findAndBackupAndMonitor(target, hook, backup));
            }
        } catch (Throwable e) {
            // Any failure, including one thrown by the hooking call, is only logged, so init never
            // throws.
            Log.e(TAG, "init: ", e);
        }

    }

    @Override
    public String targetClassName() {
        return DexClassLoader.class.getName();
    }

    @Override
    public String targetMethodName() {
        return "<init>";
    }

    @Override
    public String targetMethodSig() {
        // JVM descriptor of the constructor taking three Strings and a ClassLoader and returning
        // void.
        return "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/ClassLoader;)V";
    }

    private DCLFinder() {

    }

    public ClassLoader findClassLoader(String className) {
        synchronized (sClassLoaders) {
            for (WeakReference<DexClassLoader> clWeakReference : sClassLoaders) {
                if (clWeakReference != null) {
                    ClassLoader cl = clWeakReference.get();
                    if (cl != null) {
                        try {
                            // Passing true runs the class's static initializers. Only
                            // ClassNotFoundException is swallowed, so initializer or linkage
                            // errors propagate while the lock is held. The first live loader in
                            // insertion order that succeeds is returned.
                            Class.forName(className, true, cl);
                            return cl;
                        } catch (ClassNotFoundException e) {
                            //ignore
                        }
                    }
                }
            }
            // Null when the list is empty or no live loader can load the class.
            return null;
        }
    }

    @NoahLocateMethod(type = 0)
    public static void hk(DexClassLoader dexClassLoader, String dexPath, String optimizedDirectory,
                          String librarySearchPath, ClassLoader parent) {
        // runs the original constructor through the backup
        DCLFinder.bk(dexClassLoader, dexPath, optimizedDirectory, librarySearchPath, parent);
        // The loader is added only after the call to bk returns, and under the same lock
        // findClassLoader takes.
        synchronized (sClassLoaders) {
            sClassLoaders.add(new WeakReference<>(dexClassLoader));
        }

    }

    @NoahLocateMethod(type = 1)
    public static void bk(DexClassLoader dexClassLoader, String dexPath, String optimizedDirectory,
                          String librarySearchPath, ClassLoader parent) {
        // If this body itself executes, monitoring is stopped and an exception report is sent; the
        // loader is neither built here nor registered.
        DCLFinder.getInstance().stopMonitor();
        NHLogger.sendException("dcl backup failed!!!");
    }

}
