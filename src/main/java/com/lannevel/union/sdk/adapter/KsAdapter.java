package com.lannevel.union.sdk.adapter;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adinfo.AdInfo2;
import com.lannevel.union.sdk.adinfo.AdLoadState;
import com.lannevel.union.sdk.adinfo.RewardVideoAdWrapper;
import com.lannevel.union.sdk.receiver.InstalledReceiver;
import com.lannevel.union.sdk.utils.PkgInstallUtils;

import java.util.List;

/**
 * Loads the Kuaishou ("ks") network's ads for the union SDK and follows their app clicks.
 */
public final class KsAdapter {
    private KsAdapter() {
    }

    /** Loads a reward video of the slot's unit; the wrapped ad reaches the load's listener. */
    public static void loadRewardVideo(final UnionAdSlot slot, final AdLoadState state) {
        KsScene scene;
        try {
            scene = new KsScene.Builder(Long.parseLong(slot.getUnitId())).adNum(1).build();
        } catch (NumberFormatException e) {
            state.listener.onError(-1, "bad ks unit id " + slot.getUnitId());
            return;
        }
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                state.listener.onError(code, msg);
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    state.listener.onError(-1, "no ks ad");
                    return;
                }
                AdInfo2 info = AdInfo2.buildKsRewardInfo(slot.getSlotId(), slot.getUnitId(), ads.get(0));
                state.listener.onLoad(new RewardVideoAdWrapper(ads.get(0), RewardEvents.fromSlot(info, slot)));
            }
        });
    }

    /** The app of a ks ad was clicked (its download starts): its ad is kept to follow the install. */
    public static void handleAppClick(String packageName, AdInfo2 adInfo) {
        PkgInstallUtils.cacheAdInfoList(packageName, adInfo);
    }

    public static void load(long slotId, UnionRewardVideoAd head, UnionRewardVideoAd backup) {
    }

    public static void loadAdxSlot(UnionAdSlot slot, AdLoadState state) {
        loadRewardVideo(slot, state);
    }

    public static void loadBiddingSlot(UnionAdSlot slot, AdLoadState state) {
    }

    public static void loadFeedSlot(UnionAdSlot slot, AdLoadState state) {
    }

    public static void loadExpressSlot(UnionAdSlot slot, AdLoadState state) {
    }

    /** The app of a pending KS ad was installed: reported; false when the ad is not KS's. */
    public static boolean checkInstallStatus(String packageName, int status) {
        return InstalledReceiver.reportInstall(packageName, "ks", status);
    }
}
