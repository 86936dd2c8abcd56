/*
 * Routes runnables to Android handlers keyed by an integer thread type: type 2 goes to the main
 * looper, and any other type lazily gets its own started HandlerThread named after the type, kept
 * for the life of the process. post, postDelayed and postFront all resolve the handler the same
 * way, and removeRunnable clears a runnable from the main handler and every background handler
 * made so far.
 */
package com.elravo.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Posts work by thread type: 2 is the main thread, every other type has its own background
 * thread (3 for file I/O, 10 for delayed writes, ...).
 */
public class ThreadManager {

    private static final Map<Integer, Handler> HANDLERS = new ConcurrentHashMap<>();

    private static volatile Handler mainHandler;

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static Handler handler(int type) {
        if (type == 2) {
            // One handler for the main thread: a handler removes only the callbacks it posted.
            Handler handler = mainHandler;
            // The volatile field is read once into a local so the check and the return use the
            // same handler.
            if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
                handler = new Handler(Looper.getMainLooper());
                mainHandler = handler;
            }
            return handler;
        }
        Handler handler = HANDLERS.get(type);
        if (handler == null) {
            // Double-checked creation: the lock ensures two threads asking for a new type at once
            // start one HandlerThread, not two.
            synchronized (HANDLERS) {
                handler = HANDLERS.get(type);
                if (handler == null) {
                    HandlerThread thread = new HandlerThread("noah-thread-" + type);
                    thread.start();
                    handler = new Handler(thread.getLooper());
                    HANDLERS.put(type, handler);
                }
            }
        }
        return handler;
    }

    public static void post(int type, Runnable runnable) {
        handler(type).post(runnable);
    }

    public static void postDelayed(int type, Runnable runnable, long delayMillis) {
        handler(type).postDelayed(runnable, delayMillis);
    }

    public static void postFront(int type, Runnable runnable) {
        handler(type).postAtFrontOfQueue(runnable);
    }

    public static void removeRunnable(Runnable runnable) {
        handler(2).removeCallbacks(runnable);
        for (Handler handler : HANDLERS.values()) {
            handler.removeCallbacks(runnable);
        }
    }
}
