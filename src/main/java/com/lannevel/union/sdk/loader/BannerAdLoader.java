/*
 * Each waterfall load runs on a pool thread for the slot id. It writes the head entry's sort
 * position, valid time and cpm onto the shared slot, removes the entry, and hands the slot to the
 * gdt adapter, or to tt for any other id, passing this loader for callbacks. The fallback goes
 * through loadFromSource, which passes no loader. Callers use isExhausted to know when to stop: in
 * one mode it reads the fallback flag, in the other it checks for an empty list.
 */
package com.lannevel.union.sdk.loader;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.GdtAdapter;
import com.lannevel.union.sdk.adapter.TtAdapter;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;
import java.util.Vector;

/**
 * Banner loader driven by a server-sent waterfall list, where each startWaterfall consumes the
 * head entry, or, built without a list, a single fallback to the other network.
 */
public final class BannerAdLoader implements AdLoader {
    UnionAdSlot slot;
    Vector<AdSetting.Data.As.Wf.So> wfList;
    UnionBannerAd.UnionBannerAdListener listener;
    /**
     * True only when built with a list; it picks the mode in every method and is handed on to the
     * adapters.
     */
    boolean isPreload;
    private Handler handler;

    // Set once the fallback source has been requested.
    private boolean exhausted;

    public BannerAdLoader(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener) {
        this.slot = slot;
        this.listener = listener;
    }

    public BannerAdLoader(
            UnionAdSlot slot, Vector<AdSetting.Data.As.Wf.So> wfList, UnionBannerAd.UnionBannerAdListener listener) {
        this.slot = slot;
        this.listener = listener;
        this.wfList = wfList;
        this.isPreload = true;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void startWaterfall(final String sdkName) {
        // Fallback mode: "tt" in any case gives gdt; any other name, including null, gives tt.
        // Example: sdkName "TT" loads from "__sdk__gdt".
        if (!isPreload) {
            exhausted = true;
            String source = "tt".equalsIgnoreCase(sdkName) ? "__sdk__gdt" : "__sdk__tt";
            loadFromSource(source, sdkName);
            return;
        }

        // Checked on the calling thread before the task is queued; an empty list loads nothing and
        // reports nothing.
        if (slot == null || listener == null || wfList == null || wfList.size() == 0) {
            return;
        }

        ExecutorServiceFactory.getThreadPool(slot.getSlotId(), 1).submit(new Runnable() {
            @Override
            public void run() {
                String network = wfList.get(0).getId();
                String unitId = wfList.get(0).getSi();

                slot.setAdCount(1);
                slot.setWf_sort(wfList.get(0).getPos() + "");
                slot.setWf_switch("1");   // 默认都开启瀑布流
                slot.setValid_time(wfList.get(0).getVt());
                slot.setCpm(wfList.get(0).getCpm());
                // The entry is removed before the adapter call, so isExhausted counts it as used.
                // Example: with entries gdt at pos 1 and tt at pos 2, the first call loads gdt
                // with wf_sort "1" and leaves one entry; the second loads tt, after which
                // isExhausted returns true.
                wfList.remove(0);

                slot.setUnitId(unitId);
                if ("gdt".equals(network)) {
                    GdtAdapter.loadBannerAd(slot, listener, BannerAdLoader.this, sdkName, isPreload);
                } else {
                    TtAdapter.loadBannerAd(slot, listener, BannerAdLoader.this, sdkName, isPreload);
                }
            }
        });
    }

    @Override
    public final void loadFromSource(String source, String sdkName) {
        if (slot == null || listener == null) {
            return;
        }

        // The tt branch sets only the unit id, so the slot keeps whatever app id it already had.
        slot.setAdCount(1);

        if ("__sdk__gdt".equals(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // The gdt path passes an empty SDK name instead of the given one. A null loader means no
            // waterfall callbacks reach this object; only the waterfall mode caches.
            GdtAdapter.loadBannerAd(slot, listener, null, "", isPreload);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtAdapter.loadBannerAd(slot, listener, null, sdkName, isPreload);
        }
    }

    @Override
    public final void restartWaterfall(String sdkName) {

    }

    @Override
    public final boolean isExhausted() {
        if (!isPreload) {
            return exhausted;
        }
        if (slot == null || listener == null) {
            return true;
        }

        if (wfList == null || wfList.size() == 0) {
            return true;
        }

        return false;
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
    public final void onAdsCached(List<String> unitIds, UnionRewardVideoAd ad) {

    }
}
