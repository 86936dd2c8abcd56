package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Cocos engine's JS bridge (the engine is not part of this project): it keeps
 * the scripts it is handed, in order, so the host can read what the game would have run.
 */
public class Cocos2dxJavascriptJavaBridge {
    private static final List<String> scripts = new ArrayList<>();

    /**
     * Only keeps the script and returns 1; the engine runs it.
     */
    public static synchronized int evalString(String script) {
        scripts.add(script);
        return 1;
    }

    /** The scripts handed over so far. */
    public static synchronized List<String> getScripts() {
        return new ArrayList<>(scripts);
    }

    public static synchronized void clear() {
        scripts.clear();
    }
}
