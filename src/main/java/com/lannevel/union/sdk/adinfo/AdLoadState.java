package com.lannevel.union.sdk.adinfo;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.AdLoader;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared state of one video ad load: who hears the result and how many parties answered.
 */
public final class AdLoadState implements Cloneable {
    /** Hears a loaded ad of either kind. */
    public interface Listener extends UnionRewardVideoAd.UnionRewardVideoAdListener,
            UnionFullScreenVideoAd.UnionFullScreenVideoAdListener {
    }

    public Listener listener;
    public UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
    public UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
    /** Hear the full-screen backup chain's ad and its last error. */
    public UnionRewardVideoAd.UnionRewardVideoAdListener loadListener;
    public UnionRewardVideoAd.UnionRewardVideoAdListener errorListener;
    /** The loader that started the load: the adapters hand it their answer. */
    public AdLoader loader;
    public boolean isPreload;
    public final AtomicInteger successCount = new AtomicInteger();
    public final AtomicInteger errorCount = new AtomicInteger();
    public final AtomicInteger failCount = new AtomicInteger();
    public String source;
    public String sourceSdk;
    public long timeoutMs;
    /** What the ADX slot loader is handed: the preload flag, the reward and full-screen listeners. */
    public Object adxPreload;
    public Object adxRewardListener;
    public Object adxFullScreenListener;

    /**
     * This state for one loader of a request group: the same listeners and counts, but the
     * answers of the loads it starts go to that loader.
     */
    public AdLoadState forLoader(AdLoader loader) {
        // Object.clone copies shallowly, so every copy shares the listeners and the three
        // counters; counts from all loaders of a group add up in the same AtomicIntegers.
        try {
            AdLoadState state = (AdLoadState) clone();
            state.loader = loader;
            return state;
        } catch (CloneNotSupportedException e) {
            // This cannot happen while the class implements Cloneable. It is wrapped so that
            // callers need not catch a checked exception.
            throw new IllegalStateException(e);
        }
    }

    public static AdLoadState create(boolean isPreload, final UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                                     final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener,
                                     String source, Long timeoutMs) {
        AdLoadState state = new AdLoadState();
        state.isPreload = isPreload;
        state.rewardListener = rewardListener;
        state.fullScreenListener = fullScreenListener;
        state.source = source;
        // A null timeout is stored as 0.
        state.timeoutMs = timeoutMs == null ? 0 : timeoutMs;
        // These are Object-typed, so the flag is boxed to a Boolean here.
        state.adxPreload = isPreload;
        state.adxRewardListener = rewardListener;
        state.adxFullScreenListener = fullScreenListener;
        // An error goes to the reward listener when one is set, otherwise to the full-screen one,
        // never to both. Each kind of load goes only to its own listener; with that listener null,
        // the ad is dropped.
        state.listener = new Listener() {
            @Override
            public void onError(int code, String message) {
                if (rewardListener != null) {
                    rewardListener.onError(code, message);
                } else if (fullScreenListener != null) {
                    fullScreenListener.onError(code, message);
                }
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                if (rewardListener != null) {
                    rewardListener.onLoad(ad);
                }
            }

            @Override
            public void onLoad(UnionFullScreenVideoAd ad) {
                if (fullScreenListener != null) {
                    fullScreenListener.onLoad(ad);
                }
            }
        };
        // Both start as the combined listener and can be replaced per load.
        state.loadListener = state.listener;
        state.errorListener = state.listener;
        return state;
    }
}
