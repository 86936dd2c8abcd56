package com.lannevel.union.sdk.adapter;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adinfo.AdLoadState;
import com.lannevel.union.sdk.loader.AdLoader;

/**
 * Loads the Noah ("noah") network's ads for the union SDK. The Noah SDK's loads are not in this
 * build: each load answers that no ad came, so a waterfall moves on to its next entry.
 */
public final class NoahSlotLoader {
    /**
     * Every Noah answer carries this message with code -1.
     */
    private static final String NO_AD = "no noah ad";

    private NoahSlotLoader() {
    }

    /**
     * No Noah ad is requested: every reward video load fails at once with code -1.
     */
    public static void loadRewardVideo(UnionAdSlot slot, AdLoadState state) {
        LoadAnswers.failed(state, "noah", -1, NO_AD);
    }

    public static void load(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener, AdLoader loader, String src, boolean cache) {
        // The app's listener hears the error only when LoadAnswers.next does not move the loader
        // on.
        if (!LoadAnswers.next(loader, "noah")) {
            listener.onError(-1, NO_AD);
        }
    }

    /**
     * A splash fails at once and goes through the same failure path as the other networks'
     * splashes.
     */
    public static void loadSplash(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, AdLoader loader,
                                  String sdkType, long timeoutMs, boolean allowFallback) {
        LoadAnswers.splashFailed(slot, listener, loader, "noah", sdkType, timeoutMs, allowFallback, -1, NO_AD);
    }

    public static void load(long slotId, UnionRewardVideoAd head, UnionRewardVideoAd backup) {
    }
}
