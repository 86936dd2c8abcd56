package com.lannevel.union.sdk.adapter;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adinfo.AdInfo2;
import com.lannevel.union.sdk.adinfo.RewardVideoAdWrapper;
import com.lannevel.union.sdk.bidding.AdShowTracker;
import com.lannevel.union.sdk.bidding2.AdPool;
import com.lannevel.union.sdk.bidding2.AdSlotDispatcher;
import com.lannevel.union.sdk.report.AdLog;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

/**
 * Hands the reward video events of the networks that take their listener at load time on to the
 * app's listener of the wrapper, with the same reports the wrapper makes for the others; likewise
 * the splash and feed events of those networks.
 */
final class RewardEvents {
    private RewardEvents() {
    }

    /**
     * Copies the waterfall values, the feed template and the size in dp of the request onto the
     * ad's info; a network's bid is the ad's cpm.
     */
    static AdInfo2 fromSlot(AdInfo2 info, UnionAdSlot slot) {
        // Only these slot fields are copied. Fields the builder set, such as adType or ecpm, are
        // left as they are.
        info.template = slot.getTemplate();
        info.expressViewWidth = slot.getExpressViewWidth();
        info.expressViewHeight = slot.getExpressViewHeight();
        // A positive ecpm from the network becomes the cpm text. Zero or negative keeps the slot's
        // cpm.
        info.cpm = info.ecpm > 0 ? String.valueOf(info.ecpm) : slot.getCpm();
        info.wfSort = slot.getWf_sort();
        info.validTime = slot.getValid_time();
        info.wfSwitch = slot.getWf_switch();
        return info;
    }

    static void show(RewardVideoAdWrapper ad) {
        // The show is reported before the info's null check. The show is recorded by package only
        // when there is info.
        AdLog.reportAdShow(ad.getAdInfo());
        if (ad.getAdInfo() != null) {
            AdShowTracker.recordShow(ad.getAdInfo().packageName);
        }
        UnionRewardVideoAd.UnionRewardAdInteractionListener listener = ad.getAdInteractionListener();
        if (listener != null) {
            listener.onAdShow();
        }
    }

    static void click(RewardVideoAdWrapper ad) {
        AdLog.reportAdClick(ad.getAdInfo());
        if (ad.getAdInteractionListener() != null) {
            ad.getAdInteractionListener().onAdVideoBarClick();
        }
    }

    static void complete(RewardVideoAdWrapper ad) {
        AdLog.reportVideoComplete(ad.getAdInfo());
        if (ad.getAdInteractionListener() != null) {
            ad.getAdInteractionListener().onVideoComplete();
        }
    }

    static void reward(RewardVideoAdWrapper ad, boolean valid) {
        AdLog.reportRewardVerify(ad.getAdInfo());
        if (ad.getAdInteractionListener() != null) {
            // The second argument is 2 while AdPool.secondIndexEnabled is set, else 1. The
            // remaining arguments are always 0 and "".
            ad.getAdInteractionListener().onRewardVerify(valid, AdPool.secondIndexEnabled ? 2 : 1, 0, "");
        }
    }

    /**
     * A skip makes no report; only the app's listener hears it.
     */
    static void skip(RewardVideoAdWrapper ad) {
        if (ad.getAdInteractionListener() != null) {
            ad.getAdInteractionListener().onSkippedVideo();
        }
    }

    /**
     * The close is reported first, then the again dialog gets the listener and the info. The
     * waterfall slots are preloaded only when the ad has info.
     */
    static void close(RewardVideoAdWrapper ad) {
        AdLog.reportAdClose(ad.getAdInfo());
        FeedDialogUtils.showAgainDialog(ad.getAdInteractionListener(), ad.getAdInfo());
        if (ad.getAdInfo() != null) {
            AdSlotDispatcher.preloadWfSlots(ad.getAdInfo());
        }
    }

    static void splashShow(UnionSplashAd ad) {
        AdLog.reportShow(ad.getAdInfo());
        if (ad.getInteractionListener() != null) {
            // No view is passed to the splash listener's show or click.
            ad.getInteractionListener().onAdShow(null);
        }
    }

    static void splashClick(UnionSplashAd ad) {
        AdLog.reportClick(ad.getAdInfo());
        if (ad.getInteractionListener() != null) {
            ad.getInteractionListener().onAdClick(null);
        }
    }

    static void splashEnd(UnionSplashAd ad) {
        AdLog.reportClose(ad.getAdInfo());
        if (ad.getInteractionListener() != null) {
            // Closing the splash reaches the app as the splash's time being over.
            ad.getInteractionListener().onAdTimeOver();
        }
    }

    /** The app's listener of the union feed ad, or null when there is no ad or no listener. */
    static UnionFeedAd.InteractionListener feedListener(UnionFeedAd ad) {
        return ad == null ? null : ad.getInteractionListener();
    }
}
