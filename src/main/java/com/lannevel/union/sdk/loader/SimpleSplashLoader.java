/*
 * Loads one splash ad directly from a single network instead of walking a waterfall.
 * startWaterfall picks the network other than the given SDK type: gdt for "tt" and tt for anything
 * else. It marks the loader as used and then calls loadFromSource. The adapters get a null loader
 * with fallback turned off, the callback methods are empty, and isExhausted is true after the
 * first start.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;

import java.util.List;

/**
 * 开屏独立加载广告
 */
public final class SimpleSplashLoader implements AdLoader {

    private UnionAdSlot slot;
    private UnionSplashAd.UnionSplashAdListener listener;

    private long timeoutMs;
    private boolean loaded;

    public SimpleSplashLoader(UnionAdSlot unionAdSlot, UnionSplashAd.UnionSplashAdListener unionSplashAdListener, long tolerateMs) {
        slot =  unionAdSlot;
        listener = unionSplashAdListener;
        timeoutMs = tolerateMs;
    }

    @Override
    public void onAdLoaded(Object ad) {

    }

    @Override
    public void startWaterfall(String SDKType) {
        String source = "__sdk__tt";
        if ("tt".equalsIgnoreCase(SDKType)) {
            source = "__sdk__gdt";
        }
        // This is set before the load starts, so isExhausted returns true from the first start on,
        // whatever the adapter does.
        loaded = true;
        loadFromSource(source, SDKType);
    }

    @Override
    public void loadFromSource(String source, String SDKType) {
        if (slot == null || listener == null) return;
        slot.setAdCount(1);
        // Only the gdt source sets an app id; any other source loads tt with just the unit id
        // looked up for the slot.
        if ("__sdk__gdt".equals(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            com.lannevel.union.sdk.adapter.GdtAdapter.loadSplash(slot, listener, null, SDKType, timeoutMs, false);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            com.lannevel.union.sdk.adapter.TtAdapter.loadSplash(slot, listener, null, SDKType, timeoutMs, false);
        }
    }

    @Override
    public void onAdsCached(List<String> unitIds, UnionRewardVideoAd ad) {

    }

    @Override
    public boolean isExhausted() {
        return loaded;
    }

    @Override
    public boolean onAdError(int errCode, String errMsg) {
        return false;
    }

    @Override
    public void onTimeout() {

    }

    @Override
    public void restartWaterfall(String sdkType) {

    }
}
