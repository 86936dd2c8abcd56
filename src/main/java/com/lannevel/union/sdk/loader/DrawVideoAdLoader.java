/*
 * Unlike the banner and feed loaders, the waterfall mode removes the head entry on the calling
 * thread and only posts the adapter call to the main looper, picking gdt, tt or ks by the entry
 * id. The fallback mode counts startWaterfall calls and passes itself to the adapters. isExhausted
 * reads the counter's flag in fallback mode and checks for an empty list in waterfall mode.
 */
package com.lannevel.union.sdk.loader;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.GdtAdapter;
import com.lannevel.union.sdk.adapter.KsAdapter;
import com.lannevel.union.sdk.adapter.TtAdapter;

import java.util.List;

/**
 * Draw-video loader for a server-sent waterfall list, consumed head first, with loads posted to
 * the main looper; or, built without a list, a fallback to up to two other networks.
 */
public final class DrawVideoAdLoader implements AdLoader {

    private Handler handler;
    UnionAdSlot slot;
    private List<AdSetting.Data.As.Wf.So> wfList;
    UnionDrawVideoAd.UnionDrawVideoAdListener listener;
    boolean isPreload;
    private int attempts;

    // Set once the second fallback source has been requested.
    private boolean exhausted;

    public DrawVideoAdLoader(UnionAdSlot slot, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        this.slot = slot;
        this.listener = listener;
    }

    /**
     * Only this constructor turns on waterfall mode and creates the main-looper handler; the list
     * is kept by reference, so its owner sees entries disappear as they load.
     */
    public DrawVideoAdLoader(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> wfList, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        this.slot = slot;
        this.listener = listener;
        this.wfList = wfList;
        this.isPreload = true;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void startWaterfall(String sdkName) {
        if (!isPreload) {
            // Pre-increment: the first call leaves attempts at 1 and exhausted false, the second
            // reaches 2 and sets it, yet both still load.
            if (++attempts >= 2) {
                exhausted = true;
            }
            // Source by name: "tt" gives gdt, "gdt" gives ks, anything else (including "ks" or
            // null) gives tt; the match ignores case.
            String source = "tt".equalsIgnoreCase(sdkName) ? "__sdk__gdt" :
                    ("gdt".equalsIgnoreCase(sdkName) ? "__sdk__ks" : "__sdk__tt");
            loadFromSource(source, sdkName);
            return;
        }

        if (slot == null || listener == null) {
            return;
        }

        if (wfList == null || wfList.size() == 0) {
            return;
        }

        // The head is read and removed here, synchronously, so two quick calls take two different
        // entries even though their loads run later on the main thread.
        String network = wfList.get(0).getId();
        String unitId = wfList.get(0).getSi();
        final AdSetting.Data.As.Wf.So entry = wfList.get(0);

        wfList.remove(0);

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The entry's values go onto the shared slot when its load starts, so a second
                // call before this runs does not give this load the next entry's values.
                slot.setWf_sort(entry.getPos() + "");
                slot.setWf_switch("1");   // 默认都开启瀑布流
                slot.setValid_time(entry.getVt());
                slot.setCpm(entry.getCpm());
                slot.setUnitId(unitId);
                // An id other than gdt, tt or ks loads nothing and calls no listener, though the
                // entry is already gone.
                if ("gdt".equals(network)) {
                    GdtAdapter.loadDrawVideoAd(slot, DrawVideoAdLoader.this, listener, sdkName, isPreload);
                } else if ("tt".equals(network)) {
                    TtAdapter.loadDrawVideoAd(slot, DrawVideoAdLoader.this, listener, sdkName, isPreload);
                } else if ("ks".equals(network)) {
                    // The ks adapter gets an empty SDK name instead of sdkName.
                    KsAdapter.loadDrawVideoAd(slot, DrawVideoAdLoader.this, listener, "", isPreload);
                }
            }
        });
    }

    @Override
    public final void loadFromSource(String source, String sdkName) {
        if (slot == null || listener == null) {
            return;
        }

        // The fallback mode hears its adapters' errors, to try the next network, and does not
        // cache; the waterfall mode passes no loader here.
        AdLoader loader = isPreload ? null : this;

        // Only the gdt and ks branches set an app id; tt keeps the slot's current one, and only tt
        // forwards sdkName.
        if ("__sdk__gdt".equals(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            GdtAdapter.loadDrawVideoAd(slot, loader, listener, "", isPreload);
        } else if ("__sdk__ks".equals(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks"));
            KsAdapter.loadDrawVideoAd(slot, loader, listener, "", isPreload);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtAdapter.loadDrawVideoAd(slot, loader, listener, sdkName, isPreload);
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
        // Waterfall mode: true when the list is empty or a required reference is null, so a loader
        // built with a null list counts as done from the start.
        if (slot == null || listener == null || wfList == null || wfList.size() == 0) {
            return true;
        } else {
            return false;
        }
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
