/*
 * Measures frame rate by re-registering itself with the Choreographer on every frame; the first
 * getFps call starts the loop, and later calls only read the last measured value, which stays 0
 * until a full second of frames has passed.
 */
package com.elravo.sdk.business.performance;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Choreographer;
import android.view.Display;

import com.elravo.common.ThreadManager;
import com.elravo.sdk.service.ServiceLocator;

/**
 * Frame rate readings for the rule engine: frames drawn over the last full second, counted on the
 * main thread from the first call on.
 */
public class FpsMonitor implements Choreographer.FrameCallback {

    private volatile double fps;
    private long windowStart;
    private int frames;
    private boolean started;

    public synchronized double getFps() {
        // The lock and the flag make sure only one callback loop is ever started.
        if (!started) {
            started = true;
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    Choreographer.getInstance().postFrameCallback(FpsMonitor.this);
                }
            });
        }
        return fps;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (windowStart == 0) {
            windowStart = frameTimeNanos;
        } else if (frameTimeNanos - windowStart >= 1_000_000_000L) {
            // E.g. 61 frames counted over 1,016,000,000 ns gives about 60 fps.
            fps = frames * 1e9 / (frameTimeNanos - windowStart);
            windowStart = frameTimeNanos;
            frames = 0;
        }
        frames++;
        // A frame callback fires once, so each frame posts the next.
        Choreographer.getInstance().postFrameCallback(this);
    }

    public double getRefreshRate() {
        Context context = ServiceLocator.getApplicationContext();
        DisplayManager manager = context == null ? null : (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display display = manager == null ? null : manager.getDisplay(Display.DEFAULT_DISPLAY);
        // 0 when there is no context, display service or default display.
        return display == null ? 0 : display.getRefreshRate();
    }
}
