/*
 * Loads feed ads either through a waterfall list or by a single fallback request. In waterfall
 * mode each startWaterfall runs on a pool thread for the slot id. It copies the head entry's sort
 * position, valid time and cpm onto the shared slot, removes the entry, sets the app id for its
 * network and calls one of five adapter classes, passing this loader. For gdt and ssp the adapter
 * method depends on whether the slot type is 1. The fallback mode asks for gdt or tt through
 * loadFromSource and then reports itself exhausted.
 */
package com.lannevel.union.sdk.loader;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;

public final class FeedAdLoader implements AdLoader {

    UnionAdSlot slot;
    UnionFeedAd.UnionFeedAdListener listener;
    List<AdSetting.Data.As.Wf.So> waterfall;
    /**
     * True only from the list constructor; selects the mode and is passed on to every adapter
     * call.
     */
    boolean useCache;
    private Handler handler;

    private boolean loaded;

    /**
     * Waterfall constructor; the caller's list is kept, not copied, and shrinks by one entry on
     * each startWaterfall.
     */
    public FeedAdLoader(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> waterfall, UnionFeedAd.UnionFeedAdListener listener) {
        this.slot = slot;
        this.listener = listener;
        this.waterfall = waterfall;
        useCache = true;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 一次请求模式的信息流Load模块
     */
    public FeedAdLoader(UnionAdSlot adSlot, UnionFeedAd.UnionFeedAdListener listener) {
        this.slot = adSlot;
        this.listener = listener;
    }

    // Takes the next entry off the waterfall and loads it from its source.
    @Override
    public final void startWaterfall(String adPlatform) {
        if (!useCache) {
            loaded = true; // 请求了
            // Example: adPlatform "tt" or "TT" loads gdt; any other value, null included, loads
            // tt.
            loadFromSource("tt".equalsIgnoreCase(adPlatform) ? "__sdk__gdt" : "__sdk__tt", adPlatform);
            return;
        }
        // Checked before queuing; an empty or missing list, or a null slot or listener, returns
        // without any callback.
        if (slot == null || listener == null || waterfall == null || waterfall.size() == 0) {
            return;
        }
        ExecutorServiceFactory.getThreadPool(slot.getSlotId(), 1).submit(new Runnable() {
            @Override
            public void run() {
                String id = waterfall.get(0).getId();
                String unitId = waterfall.get(0).getSi();
                slot.setAdCount(1);
                slot.setWf_sort(waterfall.get(0).getPos() + "");
                slot.setWf_switch("1");
                slot.setValid_time(waterfall.get(0).getVt());
                slot.setCpm(waterfall.get(0).getCpm());
                // Removed before the adapter call so isExhausted already counts this entry; with
                // three entries, the third call leaves the list empty.
                waterfall.remove(0);

                slot.setUnitId(unitId);
                // gdt and ssp receive adPlatform; tt, ks and noah receive an empty string. An id
                // matching none of the five loads nothing and reaches no listener here.
                if ("gdt".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    if (slot.getSlotType() == 1) {
                        com.lannevel.union.sdk.adapter.GdtAdapter.load(slot, listener, FeedAdLoader.this, adPlatform, useCache);
                    } else {
                        com.lannevel.union.sdk.adapter.GdtAdapter.loadForOtherSlotType(slot, listener, FeedAdLoader.this, adPlatform, useCache);
                    }
                } else if ("tt".equals(id)) {
                    // tt sets its app id here, unlike the tt fallback in loadFromSource.
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    com.lannevel.union.sdk.adapter.TtAdapter.load(slot, listener, FeedAdLoader.this, "", useCache);
                }else if ("ks".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    com.lannevel.union.sdk.adapter.KsAdapter.load(slot, listener, FeedAdLoader.this, "", useCache);
                }else if ("ssp".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                    if (slot.getSlotType() == 1) {
                        com.lannevel.union.sdk.adapter.DownloadMonitor.load(slot, listener, FeedAdLoader.this, adPlatform, useCache);
                    } else {
                        com.lannevel.union.sdk.adapter.DownloadMonitor.loadForOtherSlotType(slot, listener, FeedAdLoader.this, adPlatform, useCache);
                    }
                } else if ("noah".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                    com.lannevel.union.sdk.adapter.NoahSlotLoader.load(slot, listener, FeedAdLoader.this, "", useCache);
                }
            }
        });
    }

    @Override
    public final void loadFromSource(String source, String sdkType) {
        if (slot == null || listener == null) {
            return;
        }

        // startWaterfall asks only for gdt or tt, so the ssp branch serves direct callers.
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // Source loads pass no loader; only the waterfall mode caches.
            if (slot.getSlotType() == 1) {
                com.lannevel.union.sdk.adapter.GdtAdapter.load(slot, listener, null, "", useCache);
            } else {
                com.lannevel.union.sdk.adapter.GdtAdapter.loadForOtherSlotType(slot, listener, null, "", useCache);
            }
        } else if ("__sdk__ssp".equals(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
            if (slot.getSlotType() == 1) {
                com.lannevel.union.sdk.adapter.DownloadMonitor.load(slot, listener, null, "", useCache);
            } else {
                com.lannevel.union.sdk.adapter.DownloadMonitor.loadForOtherSlotType(slot, listener, null, "", useCache);
            }
        } else {
            // The tt fallback sets only the unit id and keeps the slot's current app id.
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            // Only the tt branch forwards sdkType; the others pass an empty string.
            com.lannevel.union.sdk.adapter.TtAdapter.load(slot, listener, null, sdkType, useCache);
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
    public final boolean isExhausted() {
        if (!useCache) {
            // Fallback mode: false until startWaterfall's first call, true from then on; the flag
            // does not stop further calls from loading.
            return loaded;
        }
        //全部加载过了
        if (slot == null || listener == null || waterfall == null || waterfall.size() == 0) {
            return true;
        }
        return false;
    }
}
