/*
 * Loads a splash ad by taking the head of a waterfall list and handing it to the adapter for that
 * entry's network id. The head is read, copied into the slot and removed on the calling thread.
 * The adapter call is then posted to the main thread, along with this loader, the listener, the
 * timeout and the fallback flag. loadFromSource loads from a named source and passes no loader.
 * There is no barrier or counter here: the error, timeout and restart methods do nothing, and
 * onAdError always returns false.
 */
package com.lannevel.union.sdk.loader;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adapter.DownloadMonitor;
import com.lannevel.union.sdk.adapter.SmbAdapter;

import java.util.List;

public final class SplashWaterfall implements AdLoader {

    UnionAdSlot slot;
    UnionSplashAd.UnionSplashAdListener listener;

    private List<AdSetting.Data.As.Wf.So> waterfall;

    private Handler mainHandler;

    /**
     * Passed to every adapter except ks, whose splash call takes no timeout.
     */
    long timeoutMs;

    /**
     * Set to true in the constructor and passed to every adapter call in this class.
     */
    boolean allowFallback;

    public SplashWaterfall(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> waterfall, UnionSplashAd.UnionSplashAdListener listener, long timeoutMs) {
        this.slot = adSlot;
        this.listener = listener;
        this.waterfall = waterfall;
        this.allowFallback = true;
        this.timeoutMs = timeoutMs;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onAdLoaded(final Object ad) {

    }

    @Override
    public void onAdsCached(List<String> unitIds, UnionRewardVideoAd ad) {

    }

    @Override
    public void startWaterfall(final String SDKType) {

        // A missing slot, listener or list, or an empty list, returns without loading or notifying
        // anything.
        if (slot == null || listener == null) return;
        if (waterfall == null || waterfall.size()== 0) return;

        final String network = waterfall.get(0).getId();
        final String unitId = waterfall.get(0).getSi();

        slot.setAdCount(1);
        slot.setWf_sort("" + waterfall.get(0).getPos());
        slot.setWf_switch("1");
        slot.setValid_time(waterfall.get(0).getVt());
        slot.setCpm(waterfall.get(0).getCpm());
        // The entry is removed before the posted task runs, so isExhausted reflects the removal at
        // once. The network and unit id were copied into finals first because the posted task runs
        // later.
        waterfall.remove(0);
        if (mainHandler == null ) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // An id that matches none of the six branches loads nothing, although its entry has
        // already been removed from the list.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                slot.setUnitId(unitId);
                if ("gdt".equals(network)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    com.lannevel.union.sdk.adapter.GdtAdapter.loadSplash(slot, listener, SplashWaterfall.this, SDKType, timeoutMs, allowFallback);
                } else if ("tt".equals(network)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    com.lannevel.union.sdk.adapter.TtAdapter.loadSplash(slot, listener, SplashWaterfall.this, SDKType, timeoutMs, allowFallback);
                } else if ("ks".equals(network)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    com.lannevel.union.sdk.adapter.KsAdapter.loadSplash(slot, listener, SplashWaterfall.this, SDKType, allowFallback);
                } else if ("noah".equals(network)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                    com.lannevel.union.sdk.adapter.NoahSlotLoader.loadSplash(slot, listener, SplashWaterfall.this, SDKType, timeoutMs, allowFallback);
                } else if ("ssp".equals(network)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                    DownloadMonitor.loadSplash(slot, listener, SplashWaterfall.this, SDKType, timeoutMs, allowFallback);
                } else if ("smb".equals(network)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                    SmbAdapter.loadSplash(slot, listener, SplashWaterfall.this, SDKType, timeoutMs, allowFallback);
                }
            }
        });
    }

    @Override
    public void loadFromSource(String source, String SDKType) {
        // "__sdk__gdt" and "__sdk__ks" select those networks, and any other source string falls
        // through to tt. Only gdt sets the app id, and the loader passed is null.
        if (slot == null || listener == null) return;
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            com.lannevel.union.sdk.adapter.GdtAdapter.loadSplash(slot, listener, null, SDKType, timeoutMs, allowFallback);
        } else if  ("__sdk__ks".equals(source)) {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks"));
            com.lannevel.union.sdk.adapter.KsAdapter.loadSplash(slot, listener, null, SDKType, allowFallback);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            com.lannevel.union.sdk.adapter.TtAdapter.loadSplash(slot, listener, null, SDKType, timeoutMs, allowFallback);
        }
    }


    /**
     * 瀑布流里已没有可加载的广告时返回true, 否则返回false
     */
    @Override
    public boolean isExhausted() {
        if (slot == null || listener == null) return true;
        // An empty list only returns true here; no end notice is sent to any listener or barrier.
        if (waterfall == null || waterfall.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onAdError(final int errCode, final String errMsg) {
        return false;
    }

    @Override
    public void onTimeout() {
    }

    @Override
    public void restartWaterfall(String sdkType) {

    }
}
