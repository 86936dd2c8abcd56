package com.lannevel.union.sdk.loader;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.DownloadMonitor;
import com.lannevel.union.sdk.adapter.GdtAdapter;
import com.lannevel.union.sdk.adapter.TtAdapter;

import java.util.List;

/**
 * 一次请求模式的信息流Load模块
 *
 */
public final class FeedAdLoader implements AdLoader {

    private UnionAdSlot adSlot;

    /**
     * Set when a request is issued and never cleared, so the loader counts as exhausted after its
     * single request.
     */
    private boolean loaded;

    private UnionFeedAd.UnionFeedAdListener listener;

    public FeedAdLoader(UnionAdSlot adSlot, UnionFeedAd.UnionFeedAdListener listener) {
        this.adSlot = adSlot;
        this.listener = listener;
    }

    @Override
    public void startWaterfall(String source) {
        loaded = true; // 请求了
        // The alternate network is chosen: source "tt" loads from gdt, and anything else loads
        // from tt. The source itself is passed on as the second argument.
        loadFromSource("tt".equalsIgnoreCase(source)? "__sdk__gdt" : "__sdk__tt",source);
    }

    @Override
    public void loadFromSource(String firstSdk, String secondSdk) {
        // 广告位置为流信息流广告
        if (adSlot == null || listener == null) {
            return;
        }

        adSlot.setAdCount(1);

        if ("__sdk__gdt".equals(firstSdk)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            // Slot type 1 is served as a banner. All other types load as feed ads.
            if (adSlot.getSlotType() == 1) {
                // BANNER广告
                GdtAdapter.loadBannerAd(adSlot, listener, null, "", false);
            } else {
                // 非BANNER广告
                GdtAdapter.loadFeedAd(adSlot, listener, null, "", false);
            }
        } else if ("__sdk__ssp".equals(firstSdk)) {

            // ssp sets only the unit id and leaves the slot's existing app id in place.
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp"));
            DownloadMonitor.loadFeedAd(adSlot, listener, null, secondSdk, false);
        } else {

            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TtAdapter.loadFeedAd(adSlot, listener, null, secondSdk, false);
        }

    }

    @Override
    public void restartWaterfall(String source) {

    }

    @Override
    public void onAdLoaded(Object ad) {

    }

    @Override
    public void onAdsCached(List<String> tts, UnionRewardVideoAd ad) {

    }

    @Override
    public boolean isExhausted() {
        return loaded;
    }

    @Override
    public boolean onAdError(int code, String message) {
        // Always returns false, so errors are never treated as final by this loader.
        return false;
    }

    @Override
    public void onTimeout() {

    }
}
