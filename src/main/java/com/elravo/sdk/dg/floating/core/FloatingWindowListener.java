package com.elravo.sdk.dg.floating.core;

/**
 * Told when a floating window's panel is attached to or detached from an activity, and when the
 * window is destroyed.
 */
public interface FloatingWindowListener {

    void onAttached(FloatingWindow window);

    void onDetached(FloatingWindow window);

    void onDestroyed(FloatingWindow window);
}
