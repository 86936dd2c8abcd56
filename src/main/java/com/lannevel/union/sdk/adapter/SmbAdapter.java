package com.lannevel.union.sdk.adapter;

import android.view.ViewGroup;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adinfo.AdInfo2;
import com.lannevel.union.sdk.adinfo.AdLoadState;
import com.lannevel.union.sdk.adinfo.RewardVideoAdWrapper;
import com.lannevel.union.sdk.adinfo.UnionSplashAdImpl;
import com.lannevel.union.sdk.loader.AdLoader;
import com.lannevel.union.sdk.report.AdLog;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;

/**
 * Loads and shows the Sigmob ("smb") network's ads for the union SDK.
 */
public final class SmbAdapter {
    private SmbAdapter() {
    }

    /** Loads a reward video of the slot's unit; the wrapped ad reaches the load's listener. */
    public static void loadRewardVideo(UnionAdSlot slot, AdLoadState state) {
        loadVideo(slot, state, false);
    }

    /** Loads the unit's reward video; a full-screen one is answered as a full-screen ad. */
    private static void loadVideo(final UnionAdSlot slot, final AdLoadState state, final boolean fullScreen) {
        final RewardVideoAdWrapper wrapper = new RewardVideoAdWrapper("smb");
        // The listener is given at construction, so its events go to the wrapper's app listener
        // through RewardEvents.
        wrapper.windAd = new WindRewardVideoAd(slot.getUnitId(), new WindRewardVideoAd.WindRewardVideoAdListener() {
            @Override
            public void onRewardAdLoadSuccess(String placementId) {
                AdInfo2 info = RewardEvents.fromSlot(AdInfo2.buildSmbInfo(slot.getSlotId(), slot.getUnitId()), slot);
                // This is set on the info before the wrapper takes it, so a reward load and a
                // full-screen load both carry it.
                info.adType = 3;
                wrapper.setAdInfo(info);
                // The same Sigmob video is answered as a full-screen ad for bidding entries and as
                // a reward video otherwise.
                if (fullScreen) {
                    LoadAnswers.loadedFullScreen(state, wrapper);
                } else {
                    LoadAnswers.loaded(state, wrapper);
                }
            }

            @Override
            public void onRewardAdLoadError(int code, String msg, String placementId) {
                LoadAnswers.failed(state, "smb", code, msg);
            }

            @Override
            public void onRewardAdPlayStart(String placementId) {
                RewardEvents.show(wrapper);
            }

            @Override
            public void onRewardAdClicked(String placementId) {
                RewardEvents.click(wrapper);
            }

            @Override
            public void onRewardAdPlayEnd(String placementId) {
                RewardEvents.complete(wrapper);
            }

            @Override
            public void onRewardAdRewarded(boolean rewarded, String placementId) {
                // Sigmob's own rewarded flag is passed on as the reward's validity.
                RewardEvents.reward(wrapper, rewarded);
            }

            @Override
            public void onRewardAdClosed(String placementId) {
                RewardEvents.close(wrapper);
            }
        });
        // This must come after wrapper.windAd is assigned, because the listener works through the
        // wrapper.
        wrapper.windAd.loadAd();
    }

    /** Shows a loaded splash ad in the container; one not ready is a failed show. */
    public static void showSplash(WindSplashAD ad, ViewGroup container) {
        // A null ad or one not ready shows nothing; only a failure is reported, with no ad info.
        if (ad != null && ad.isReady()) {
            ad.show(container);
        } else {
            AdLog.reportAdFail(null, "smb");
        }
    }

    public static void load(long slotId, UnionRewardVideoAd head, UnionRewardVideoAd backup) {
    }

    /** A bidding entry of the dispatch: Sigmob's video of the slot's unit, answered as a full-screen ad. */
    public static void loadBiddingSlot(UnionAdSlot slot, AdLoadState state) {
        // This shares the reward video load. Only the kind of answer differs.
        loadVideo(slot, state, true);
    }

    /** Sigmob has no feed ads in the union SDK: a feed entry answers that no ad came. */
    public static void loadFeedSlot(UnionAdSlot slot, AdLoadState state) {
        // Every feed entry fails at once with code -1.
        LoadAnswers.failed(state, "smb", -1, "no smb feed ad");
    }


    public static void loadSplashAd(UnionAdSlot slot, AdLoadState state) {
        // There is no loader and fallback is off, so a failure has neither a next entry nor
        // another network to go to.
        loadSplash(slot, LoadAnswers.splashListener(state, "smb"), null, "smb", state.timeoutMs, false);
    }

    /** Loads a splash; a failure moves the loader on, or falls back to the other network. */
    public static void loadSplash(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final AdLoader loader,
                                  final String sdkType, final long timeoutMs, final boolean allowFallback) {
        final UnionSplashAdImpl ad = new UnionSplashAdImpl("smb");
        // The listener uses the final `ad`. Its smbSplashAd is assigned before loadAd(), so
        // callbacks see it set.
        ad.smbSplashAd = new WindSplashAD(slot.getUnitId(), new WindSplashAD.WindSplashADListener() {
            @Override
            public void onSplashAdLoadSuccess(String placementId) {
                ad.setAdInfo(RewardEvents.fromSlot(AdInfo2.buildSmbInfo(slot.getSlotId(), slot.getUnitId()), slot));
                // The splash is answered as soon as it loads. Show, click and close come later
                // through the same `ad`.
                listener.onLoad(ad);
            }

            @Override
            public void onSplashAdLoadFail(int code, String msg, String placementId) {
                LoadAnswers.splashFailed(slot, listener, loader, "smb", sdkType, timeoutMs, allowFallback, code, msg);
            }

            @Override
            public void onSplashAdShow(String placementId) {
                RewardEvents.splashShow(ad);
            }

            @Override
            public void onSplashAdClick(String placementId) {
                RewardEvents.splashClick(ad);
            }

            @Override
            public void onSplashClosed(String placementId) {
                RewardEvents.splashEnd(ad);
            }
        });
        ad.smbSplashAd.loadAd();
    }
}
