/*
 * Loads ads for an interaction slot either down a waterfall list or through one fallback request.
 * A waterfall step runs in two hops. On a pool thread it copies the head entry's sort position,
 * valid time, slot type and cpm onto the shared slot and removes the entry; then on the main
 * looper it sets the unit and app ids and calls the gdt, ssp, tt or ks adapter with this loader.
 * Unknown ids recurse into the next step or report an error. The fallback mode requests gdt or tt
 * and then reports itself exhausted.
 */
package com.lannevel.union.sdk.loader;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;

public final class InteractionAdLoader implements AdLoader {

    UnionAdSlot slot;
    UnionInteractionAd.UnionInteractionAdListener listener;
    List<AdSetting.Data.As.Wf.So> waterfall;
    boolean useCache;
    /**
     * Created lazily on the pool thread if null, so waterfall steps post to the main looper either
     * way.
     */
    Handler handler;
    private boolean exhausted;

    /**
     * Only this constructor sets useCache and the handler; the list is used directly and loses one
     * entry per step.
     */
    public InteractionAdLoader(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> waterfall, UnionInteractionAd.UnionInteractionAdListener listener) {
        this.slot = slot;
        this.listener = listener;
        this.waterfall = waterfall;
        useCache = true;
        handler = new Handler(Looper.getMainLooper());
    }

    public InteractionAdLoader(UnionAdSlot slot, UnionInteractionAd.UnionInteractionAdListener listener) {
        this.slot = slot;
        this.listener = listener;
    }

    // Takes the next entry off the waterfall and loads it on the main thread.
    @Override
    public final void startWaterfall(String adPlatform) {
        // Example: adPlatform "tt" in any case requests gdt, and any other value including null
        // requests tt; exhausted is set before the request, so isExhausted is true even while it
        // loads.
        if (!useCache) {
            this.exhausted = true;
            // load from the other network than the given one
            loadFromSource("tt".equalsIgnoreCase(adPlatform) ? "__sdk__gdt" : "__sdk__tt", adPlatform);
            return;
        }
        // The guard runs on the calling thread; a failing check returns silently, with no listener
        // call.
        if (slot == null || listener == null || waterfall == null || waterfall.size() == 0) {
            return;
        }

        ExecutorServiceFactory.getThreadPool(6).submit(new Runnable() {
            @Override
            public void run() {
                String id = waterfall.get(0).getId();
                String unitId = waterfall.get(0).getSi();
                slot.setAdCount(1);
                slot.setWf_sort(waterfall.get(0).getPos() + "");
                slot.setWf_switch("1");
                slot.setValid_time(waterfall.get(0).getVt());
                // Only this loader copies the entry's slot type onto the slot, overwriting what
                // the caller set.
                slot.setSlotType(waterfall.get(0).getSt());
                slot.setCpm(waterfall.get(0).getCpm());
                // The list shrinks here on the pool thread, before the main-thread step, so the
                // isExhausted check below already sees this entry gone.
                waterfall.remove(0);
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        slot.setUnitId(unitId);
                        // An id matching no branch, including "noah", consumes the entry and loads
                        // nothing; the next entry is tried, or the listener hears none is left.
                        if ("gdt".equals(id)) {
                            // gdt and ssp receive adPlatform; tt and ks receive an empty string.
                            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                            com.lannevel.union.sdk.adapter.GdtAdapter.load(slot, listener, InteractionAdLoader.this, adPlatform, useCache);
                        } else if ("ssp".equals(id)) {
                            slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                            com.lannevel.union.sdk.adapter.DownloadMonitor.load(slot, listener, InteractionAdLoader.this, adPlatform, useCache);
                        } else if ("tt".equals(id)) {
                            slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                            com.lannevel.union.sdk.adapter.TtAdapter.load(slot, listener, InteractionAdLoader.this, "", useCache);
                        } else if ("ks".equals(id)) {
                            slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                            com.lannevel.union.sdk.adapter.KsAdapter.load(slot, listener, InteractionAdLoader.this, "", useCache);
                        } else if (!isExhausted()) {
                            // Example: with entries [noah, gdt], noah is removed and one entry
                            // remains, so this call queues the gdt step. With [noah] alone the
                            // list is now empty and the listener gets -1 and "no network for
                            // noah".
                            startWaterfall(adPlatform);
                        } else {
                            listener.onError(-1, "no network for " + id);
                        }
                    }
                });
            }
        });
    }

    @Override
    public final void loadFromSource(String source, String sdkType) {
        if (slot == null || listener == null) {
            return;
        }

        // startWaterfall asks only for gdt or tt, so the ks and ssp branches serve direct callers.
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // Every branch passes an empty string as the SDK name and null as the loader, whatever
            // sdkType holds.
            com.lannevel.union.sdk.adapter.GdtAdapter.load(slot, listener, null, "", useCache);
        } else if ("__sdk__ks".equals(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks"));
            com.lannevel.union.sdk.adapter.KsAdapter.load(slot, listener, null, "", useCache);
        } else if ("__sdk__ssp".equals(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
            com.lannevel.union.sdk.adapter.DownloadMonitor.load(slot, listener, null, "", useCache);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            com.lannevel.union.sdk.adapter.TtAdapter.load(slot, listener, null, "", useCache);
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
    public final void restartWaterfall(String sdkType) {

    }

    @Override
    public final void onAdsCached(List<String> unitIds, UnionRewardVideoAd ad) {

    }

    @Override
    public final boolean isExhausted()  {
        if (!useCache) {
            // Fallback mode: false until startWaterfall is first called, true after; it does not
            // block further calls.
            return exhausted;
        }
        //全部加载过了
        if (slot == null || listener == null || waterfall == null || waterfall.size() == 0) {
            return true;
        }
        return false;
    }
}
