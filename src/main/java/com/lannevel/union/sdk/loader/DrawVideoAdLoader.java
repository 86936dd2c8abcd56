package com.lannevel.union.sdk.loader;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

public final class DrawVideoAdLoader implements AdLoader{

    private UnionAdSlot slot;

    private UnionDrawVideoAd.UnionDrawVideoAdListener listener;
    private int attempts;

    // Set once the second fallback source has been requested.
    private boolean exhausted;

    public DrawVideoAdLoader(UnionAdSlot slot, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        this.slot = slot;
        this.listener = listener;
    }

    @Override
    public final void startWaterfall(String adPlatform) {
        // The first call leaves exhausted false and the second sets it, so at most two fallbacks
        // are tried before isExhausted reports true.
        if (++attempts >= 2) {
            exhausted = true;
        }

        // Fallback chain: tt goes to gdt, gdt goes to ks, anything else, including null, goes to
        // tt; case is ignored.
        String adx = "tt".equalsIgnoreCase(adPlatform) ? "__sdk__gdt" :
                ("gdt".equalsIgnoreCase(adPlatform) ? "__sdk__ks" : "__sdk__tt");
        loadFromSource(adx, adPlatform);
    }

    @Override
    public final void loadFromSource(String ration, String aid) {
        if (slot == null || listener == null) {
            return;
        }
        // The result is discarded; a non-numeric slot id throws here. Unlike the other loaders,
        // the ad count is not set.
        Long.valueOf(slot.getSlotId());
        if ("__sdk__gdt".equals(ration)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // Here the loader comes before the listener in the argument order, and caching is off.
            com.lannevel.union.sdk.adapter.GdtAdapter.load(slot, this, listener, aid, false);
        } else if ("__sdk__ks".equals(ration)) {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks"));
            com.lannevel.union.sdk.adapter.KsAdapter.load(slot, this, listener, aid, false);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            com.lannevel.union.sdk.adapter.TtAdapter.load(slot, this, listener, aid, false);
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
