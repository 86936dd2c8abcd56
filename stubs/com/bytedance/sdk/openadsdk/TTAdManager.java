// Stand-in for the ByteDance ad SDK's ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Makes ad loaders and keeps the listeners registered for the SDK's ad events (downloads). */
public class TTAdManager {
    private final List<Object> listeners = new ArrayList<>();

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    public void register(Object listener) {
        listeners.add(listener);
    }

    /** Hands an ad event (101 = an app download) to the registered listeners, as the SDK does. */
    public void onAdEvent(int type, Map<String, Object> map) {
        for (Object listener : new ArrayList<>(listeners)) {
            if (listener instanceof TTAdInteractionListener) {
                ((TTAdInteractionListener) listener).onAdEvent(type, map);
            }
        }
    }
}
