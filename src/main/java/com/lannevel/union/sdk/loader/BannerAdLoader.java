package com.lannevel.union.sdk.loader;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

public final class BannerAdLoader implements AdLoader {

    // Set once the fallback source has been requested.
    private boolean exhausted;

    private UnionAdSlot slot;

    private UnionBannerAd.UnionBannerAdListener listener;

    public BannerAdLoader(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener) {
        this.slot = slot;
        this.listener = listener;
    }

    @Override
    public final void startWaterfall(String adPlatform) {
        // Set before loading, so the caller sees this loader as used up after this single fallback
        // attempt.
        exhausted = true;
        // "tt" in any case falls back to the gdt source; any other platform, including null, falls
        // back to tt.
        String adx = "tt".equalsIgnoreCase(adPlatform) ? "__sdk__gdt" : "__sdk__tt";
        loadFromSource(adx, adPlatform);
    }

    @Override
    public final void loadFromSource(String ration, String aid) {
        if (slot == null || listener == null) {
            return;
        }

        // The result is discarded; a slot id that is not numeric throws NumberFormatException
        // here, before any adapter is called.
        Long.valueOf(slot.getSlotId());
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(ration)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // A null loader means no waterfall callbacks reach this object, and caching is off.
            com.lannevel.union.sdk.adapter.GdtAdapter.load(slot, listener, null, "", false);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            com.lannevel.union.sdk.adapter.TtAdapter.load(slot, listener, null, aid, false);
        }
    }

    @Override
    public final void onAdLoaded(Object object) {

    }

    @Override
    public final void onTimeout() {

    }

    @Override
    public final boolean onAdError(int code, String msg) {
        return false;
    }

    @Override
    public final void restartWaterfall(String configId) {

    }

    @Override
    public final void onAdsCached(List<String> cachedAds, UnionRewardVideoAd rewardedAd) {

    }

    @Override
    public final boolean isExhausted()  {
        return exhausted;
    }
}
