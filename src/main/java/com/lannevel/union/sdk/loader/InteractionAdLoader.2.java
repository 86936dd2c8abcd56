package com.lannevel.union.sdk.loader;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.DownloadMonitor;
import com.lannevel.union.sdk.adapter.GdtAdapter;
import com.lannevel.union.sdk.adapter.TtAdapter;

import java.util.List;

/**
 * Single-attempt loader for interaction ads: one call to startWaterfall tries one other network,
 * then the loader reports itself exhausted.
 */
public final class InteractionAdLoader implements AdLoader {
    private UnionAdSlot slot;
    private UnionInteractionAd.UnionInteractionAdListener listener;
    private boolean failed;

    public InteractionAdLoader(UnionAdSlot slot, UnionInteractionAd.UnionInteractionAdListener listener) {
        this.slot = slot;
        this.listener = listener;
    }

    @Override
    public final void startWaterfall(String sdkName) {
        // Set before loading so isExhausted is true from the first attempt on; this loader never
        // retries further.
        this.failed = true;
        // load from the other network than the given one
        String adLoad = "tt".equalsIgnoreCase(sdkName) ? "__sdk__gdt" : "__sdk__tt";
        loadFromSource(adLoad, sdkName);
    }

    @Override
    public final void loadFromSource(String sdk, String source) {
        if (slot == null || listener == null) {
            return;
        }

        // The return value is discarded; every branch reads the slot id again where it is needed.
        slot.getSlotId();
        // Interaction ads are always requested one at a time.
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(sdk)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            GdtAdapter.loadInteractionAd(slot, listener, null, source, false);
        } else if ("__sdk__ssp".equals(sdk)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
            DownloadMonitor.loadInteractionAd(slot, listener, null, source, false);
        } else if ("__sdk__tt".equals(sdk)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtAdapter.loadInteractionAd(slot, listener, null, source, false);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            slot.setSlotType(AdTool.getAdTool().getAdxManager().getSlotType(slot.getSlotId(), "tt"));
            TtAdapter.loadInteractionAd(slot, listener, null, source, false);
        }
    }

    @Override
    public final void restartWaterfall(String sdkName) {

    }

    @Override
    public final boolean isExhausted() {
        return failed;
    }

    @Override
    public final void onAdLoaded(Object ad) {

    }

    @Override
    public final boolean onAdError(int code, String msg) {
        return false;
    }

    @Override
    public final void onTimeout() {

    }

    @Override
    public final void onAdsCached(List<String> errors, UnionRewardVideoAd ad) {

    }
}
