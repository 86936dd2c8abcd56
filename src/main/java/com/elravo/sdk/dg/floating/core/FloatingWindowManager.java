/*
 * Holds every attached FloatingWindow in one process-wide list, the last pushed being the top.
 * Windows push themselves when attached and remove themselves when hidden; the result of remove
 * decides whether onHidden runs. push does not check for duplicates, and remove drops only the
 * first match.
 */
package com.elravo.sdk.dg.floating.core;

import java.util.LinkedList;

public class FloatingWindowManager {

    private LinkedList<FloatingWindow> floatingStack;

    public static FloatingWindowManager getInstance() {
        return FloatingWindowManager.SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        public static final FloatingWindowManager INSTANCE = new FloatingWindowManager();
    }

    private FloatingWindowManager() {
        floatingStack = new LinkedList<>();
    }

    /**
     * Treat the last as 'TOP'
     * @param floatingWindow floatingWindow
     */
    public void push(FloatingWindow floatingWindow) {
        if (floatingWindow == null) {
            return;
        }

        floatingStack.addLast(floatingWindow);
    }

    /**
     * Returns whether the window was held.
     */
    public boolean remove(FloatingWindow floatingWindow) {
        if (floatingWindow == null) {
            return false;
        }
        return floatingStack.remove(floatingWindow);
    }

    public FloatingWindow peek() {
        if (floatingStack.isEmpty()) {
            return null;
        }

        return floatingStack.getLast();
    }
}
