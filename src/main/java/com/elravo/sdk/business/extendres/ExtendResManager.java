package com.elravo.sdk.business.extendres;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the users of an extend resource when a new copy of it has arrived.
 */
public class ExtendResManager {

    /**
     * Registrations are kept for the life of this instance; a callback added twice is told twice.
     */
    private static final ExtendResManager INSTANCE = new ExtendResManager();

    private final ConcurrentHashMap<String, List<ExtendResCallback>> callbacks = new ConcurrentHashMap<>();

    public static ExtendResManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(String resName, ExtendResCallback callback) {
        List<ExtendResCallback> list = callbacks.get(resName);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            // Two threads may both get here; putIfAbsent lets one list win and the other caller
            // adds to that list, so no callback is lost.
            List<ExtendResCallback> existing = callbacks.putIfAbsent(resName, list);
            list = existing == null ? list : existing;
        }
        list.add(callback);
    }

    /**
     * Called by the download once the resource is stored at its path.
     */
    public void onDownloaded(String resName) {
        // The copy-on-write list lets callbacks register while this loop runs; those are not told
        // this time.
        List<ExtendResCallback> list = callbacks.get(resName);
        if (list != null) {
            for (ExtendResCallback callback : list) {
                callback.onDownloadSuccess(ExtendResPathUtil.getResPath(resName));
            }
        }
    }
}
