/*
 * Tracks instances of the plugin class loader named by targetClassName, so that classes can be
 * resolved against them by name. init passes the singleton, which exposes the target class,
 * constructor name and descriptor, to NoahMonitor.monitor. Construction then goes through hk,
 * which calls bk and adds a weak reference to the new loader to a shared list. findClassLoader
 * scans that list under the same lock.
 */
package com.elravo.monitor;

import com.elravo.logger.NHLogger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PSCLFinder extends NoahMonitor.AbstractMonitor {
    @Override
    public ClassLoader targetClassLoader() {
        // Read on each call, so the result depends on the calling thread's context loader at that
        // moment.
        return Thread.currentThread().getContextClassLoader();
    }

    private static volatile PSCLFinder sInstance;

    /**
     * Weak references, so tracked loaders can still be collected; findClassLoader skips cleared
     * entries but does not remove them.
     */
    private static final List<WeakReference<ClassLoader>> sClassLoaders = new ArrayList<>();

    public static PSCLFinder getInstance() {
        // Double-checked locking; the volatile field publishes the instance built inside the lock.
        if (sInstance == null) {
            synchronized (PSCLFinder.class) {
                if (sInstance == null) {
                    sInstance = new PSCLFinder();
                }
            }
        }
        return sInstance;
    }

    public static void init() {
        NoahMonitor.monitor(PSCLFinder.getInstance());
    }

    @Override
    public String targetClassName() {
        return "com.bytedance.pangle.PluginClassLoader";
    }

    @Override
    public String targetMethodName() {
        return "<init>";
    }

    @Override
    public String targetMethodSig() {
        // Descriptor of the constructor taking a String, a File, a String and a List and returning
        // void. hk and bk mirror it, with the instance under construction as their first
        // parameter.
        return "(Ljava/lang/String;Ljava/io/File;Ljava/lang/String;Ljava/util/List;)V";
    }

    private PSCLFinder() {

    }

    public ClassLoader findClassLoader(String className) {
        synchronized (sClassLoaders) {
            for (WeakReference<ClassLoader> clWeakReference : sClassLoaders) {
                if (clWeakReference == null)
                    continue;
                ClassLoader cl = clWeakReference.get();
                if (cl != null) {
                    try {
                        // This runs the class's static initializers. The first live loader in
                        // insertion order that loads the class is returned, and the null after the
                        // loop means none could.
                        Class.forName(className, true, cl);
                        return cl;
                    } catch (ClassNotFoundException e) {
                        //ignore
                        continue;
                    }
                }
            }
            return null;
        }
    }

    @NoahLocateMethod(type = 0)
    public static void hk(ClassLoader classLoader, String path, File file, String libraryPath, List<ClassLoader> loaders) {
        // runs the original constructor through the backup
        PSCLFinder.bk(classLoader, path, file, libraryPath, loaders);
        // The loader is added only after bk returns, under the lock findClassLoader also takes.
        synchronized (sClassLoaders) {
            sClassLoaders.add(new WeakReference<>(classLoader));
        }

    }

    @NoahLocateMethod(type = 1)
    public static void bk(ClassLoader classLoader, String path, File file, String libraryPath, List<ClassLoader> loaders) {
        // Reached only if this body itself runs: monitoring is stopped and a report is sent, and
        // the loader is not registered.
        PSCLFinder.getInstance().stopMonitor();
        NHLogger.sendException("pscl backup failed!!!");
    }

}
