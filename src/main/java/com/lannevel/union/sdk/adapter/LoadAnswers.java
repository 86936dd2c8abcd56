package com.lannevel.union.sdk.adapter;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adinfo.AdLoadState;
import com.lannevel.union.sdk.loader.AdLoader;
import com.lannevel.union.sdk.loader.SimpleSplashLoader;

import java.util.List;

/**
 * Hands a network's load answer to the loader that asked for it, so that a waterfall moves on to
 * its next entry after a failure; without a loader the app's listener hears it.
 */
final class LoadAnswers {
    /**
     * No instances; all helpers are static.
     */
    private LoadAnswers() {
    }

    static void loaded(AdLoadState state, UnionRewardVideoAd ad) {
        // When a loader is present it takes the answer, and the app's listener is not told. Only
        // one of the two ever hears it.
        if (state.loader != null) {
            state.loader.onAdLoaded(ad);
        } else {
            state.listener.onLoad(ad);
        }
    }

    static void loadedFullScreen(AdLoadState state, UnionFullScreenVideoAd ad) {
        if (state.loader != null) {
            state.loader.onAdLoaded(ad);
        } else {
            state.listener.onLoad(ad);
        }
    }

    /** The loader tries its next entry unless this error was its last. */
    static void failed(AdLoadState state, String network, int code, String message) {
        if (state.loader == null) {
            state.listener.onError(code, message);
        } else if (!state.loader.onAdError(code, message)) {
            state.loader.startWaterfall(network);
        }
    }

    /** For the loaders of listed ads: true when the loader took its next entry after a failure. */
    static boolean next(AdLoader loader, String network) {
        // A null or exhausted loader leaves the error to the caller. True means the caller must
        // stay silent.
        if (loader == null || loader.isExhausted()) {
            return false;
        }
        loader.startWaterfall(network);
        return true;
    }

    /** Hears the feed ads of a dispatched entry and hands the first to the state as a full-screen ad. */
    static UnionFeedAd.UnionFeedAdListener feedListener(final AdLoadState state, final String network) {
        return new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                failed(state, network, code, message);
            }

            @Override
            public void onLoad(List<UnionFeedAd> ads) {
                // Only the first feed ad is used, cast to a full-screen ad; any further ads are
                // dropped.
                loadedFullScreen(state, (UnionFullScreenVideoAd) ads.get(0));
            }
        };
    }

    /** Hears a splash loaded for a video waterfall entry and hands it to the state's loader. */
    static UnionSplashAd.UnionSplashAdListener splashListener(final AdLoadState state, final String network) {
        return new UnionSplashAd.UnionSplashAdListener() {
            @Override
            public void onError(int code, String message) {
                failed(state, network, code, message);
            }

            @Override
            public boolean isSupportZoomOut() {
                // Zoom-out is never supported, which is why onZoomOut below does nothing.
                return false;
            }

            @Override
            public void onLoad(UnionSplashAd ad) {
                // Only a loader hears loads and timeouts here. Errors reach the app's listener
                // through failed() even without a loader.
                if (state.loader != null) {
                    state.loader.onAdLoaded(ad);
                }
            }

            @Override
            public void onTimeout() {
                if (state.loader != null) {
                    state.loader.onTimeout();
                }
            }

            @Override
            public void onZoomOut() {
            }
        };
    }

    /**
     * A failed splash: the waterfall takes its next entry; without one, a fallback load from the
     * other network is tried once when allowed; else the listener hears the error.
     */
    static void splashFailed(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, AdLoader loader, String network,
                             String sdkType, long timeoutMs, boolean allowFallback, int code, String message) {
        // The waterfall is checked first, so a fallback is tried only once no entry is left.
        if (next(loader, sdkType)) {
            return;
        }
        if (allowFallback) {
            // The fallback loader uses the same listener and timeout and starts from the network
            // that failed.
            new SimpleSplashLoader(slot, listener, timeoutMs).startWaterfall(network);
        } else {
            listener.onError(code, message);
        }
    }
}
