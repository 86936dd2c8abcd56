/*
 * Picks cached ad objects out of the shared AdPool lists, hands them to load listeners, and
 * screens new ads for duplicates before they are cached. getRewardVideoAd and getFullScreenVideoAd
 * each take the head of the requested slot's list and weigh it against the heads of strategy
 * pools. notifyRewardVideoLoaded also weighs the reward ad against full-screen, feed and splash
 * bidding candidates, calls the listener for the winner's type, and then removes a shown reward ad
 * from its pool. The duplicate checks read a request id from the network's ad object and record it
 * per source in requestIdsByType. They then scan the slot's pools and, for "tt", the
 * recentRequestIds list that addRecentRequestId fills. Most methods catch every exception and
 * return a default value rather than throw.
 */
package com.lannevel.union.sdk.bidding2;

import android.text.TextUtils;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adinfo.AdInfo2;
import com.lannevel.union.sdk.adapter.DownloadMonitor;
import com.lannevel.union.sdk.adapter.GdtAdapter;
import com.lannevel.union.sdk.adapter.KsAdapter;
import com.lannevel.union.sdk.adapter.NoahSlotLoader;
import com.lannevel.union.sdk.adapter.OpSlotLoader;
import com.lannevel.union.sdk.adapter.SmbAdapter;
import com.lannevel.union.sdk.adapter.TtAdapter;
import com.lannevel.union.sdk.log.AdLog;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AdCache {

    /**
     * Maps a source tag ("tt", "ks", "gdt", "ssp") to every request id seen for it.
     * markRequestIdSeen adds each id, so a second sighting of the same id under the same source
     * counts as a duplicate until clearRequestIds runs.
     */
    private static final ConcurrentHashMap<String, Set<String>> requestIdsByType = new ConcurrentHashMap<>();

    /**
     * Returns the candidate that ComparatorSort puts first, drawn from the requested slot and each
     * enabled strategy pool. Any exception, such as no candidates at all, falls back to the head of
     * the requested slot's list, or null if that slot had nothing.
     */
    public static UnionRewardVideoAd getRewardVideoAd(long slotId) {
        // Holds the requested slot's head so the catch block can still return it when a later step
        // throws, for example when an enabled strategy's pool list is missing.
        UnionRewardVideoAd unionRewardVideoAd = null;
        try {
            // rewardCandidates is a shared static list reused on every call, so it must be emptied
            // first or earlier winners would compete again.
            AdPool.rewardCandidates.clear();
            long biddingSlotId;
            long otherSlotId;
            // The requested slot is optional. When it has no ads, the only candidates are the
            // heads of the strategy pools.
            if (AdPool.rewardAds.containsKey(slotId) && AdPool.rewardAds.get(slotId).size() > 0) {
                unionRewardVideoAd = AdPool.rewardAds.get(slotId).get(0);
                AdPool.rewardCandidates.add(unionRewardVideoAd);
            }
            // 竞价
            if (AdStrategy.isBiddingEnabled()) {
                biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                // A strategy is enabled only while its pool holds ads.
                UnionRewardVideoAd unionRewardVideoAd_Bidding = AdPool.rewardAds.get(biddingSlotId).get(0);
                AdPool.rewardCandidates.add(unionRewardVideoAd_Bidding);
            }
            // 最高
            if (AdStrategy.isHighestEnabled()) {
                long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                // The highest strategy reads highestSlotAds, not rewardAds, even though its ads
                // are reward videos too.
                UnionRewardVideoAd unionRewardVideoAd_Highest = AdPool.highestSlotAds.get(highestSlotId).get(0);
                AdPool.rewardCandidates.add(unionRewardVideoAd_Highest);
            }

            // 其它
            if (AdStrategy.isOtherEnabled()) {
                otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                UnionRewardVideoAd unionRewardVideoAd_Other = AdPool.rewardAds.get(otherSlotId).get(0);
                AdPool.rewardCandidates.add(unionRewardVideoAd_Other);
            }
            // 兜底
            if (AdStrategy.isFallbackEnabled()) {
                // The fallback pool is a single list that is not keyed by slot, so its head
                // competes for every request.
                UnionRewardVideoAd unionRewardVideoAd_Fallback = AdPool.fallbackRewardAds.get(0);
                AdPool.rewardCandidates.add(unionRewardVideoAd_Fallback);
            }
            // cpm排序
            Collections.sort(AdPool.rewardCandidates, new ComparatorSort());
            for (int i = 0; i < AdPool.rewardCandidates.size(); i++) {
                Long.valueOf(AdPool.rewardCandidates.get(i).getAdInfo().slotId);
                String name = AdPool.rewardCandidates.get(i).getAdInfo().source;
                String cpm = AdPool.rewardCandidates.get(i).getAdInfo().cpm;
                String id = AdPool.rewardCandidates.get(i).getAdInfo().unitId;
                String priceD = AdPool.rewardCandidates.get(i).getAdInfo().wfSwitch;
            }
            // Both ids are read again here because each was only assigned inside its own strategy
            // branch. The winner check below needs them whichever strategies are enabled.
            biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            // When a bidding or other-slot ad wins, the requesting slot id is stored in
            // requestSlotId so it can be traced back to the slot that asked for it.
            if (AdPool.rewardCandidates.get(0).getAdInfo().slotId == biddingSlotId) {
                AdPool.rewardCandidates.get(0).getAdInfo().fromBiddingSlot = true;
                AdPool.rewardCandidates.get(0).getAdInfo().requestSlotId = slotId;
                Long.valueOf(biddingSlotId);
            } else if (AdPool.rewardCandidates.get(0).getAdInfo().slotId == otherSlotId) {
                AdPool.rewardCandidates.get(0).getAdInfo().fromOtherSlot = true;
                AdPool.rewardCandidates.get(0).getAdInfo().requestSlotId = slotId;
                Long.valueOf(otherSlotId);
            } else {
                Long.valueOf(slotId);
            }
            return AdPool.rewardCandidates.get(0);
        } catch (Exception e) {
            return unionRewardVideoAd;
        }
    }

    /**
     * Empties the per-source request id memory, so ids seen earlier no longer count as duplicates.
     * recentRequestIds is left as it is.
     */
    public static void clearRequestIds() {
        requestIdsByType.clear();
    }

    /**
     * Expects adMap to hold a non-null ad under AdSlotMap.PRIMARY_KEY, because it is used without
     * a null check. The SECONDARY_KEY backup may be null. There is no catch here, so any failure
     * goes back to the caller.
     */
    public static void notifyFullScreenLoaded(UnionAdSlot adSlot, Map<String, UnionFullScreenVideoAd> adMap, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener) {
        UnionFullScreenVideoAd unionFullScreenAd = adMap.get(AdSlotMap.PRIMARY_KEY);
        UnionFullScreenVideoAd unionFullScreenAdBackup = adMap.get(AdSlotMap.SECONDARY_KEY);
        // These defaults apply when the primary ad has no AdInfo. With source "" the noah branch
        // of the next test cannot match, and "1" is not "2", so no fallback is tracked.
        String priceD = "1";
        String source = "";
        if (unionFullScreenAd.getAdInfo() != null) {
            priceD = unionFullScreenAd.getAdInfo().wfSwitch;
            source = unionFullScreenAd.getAdInfo().source;
        }
        // The backup ad is tracked for wfSwitch "2", or for wfSwitch "1" only when the source is
        // noah, compared without regard to case.
        if ("2".equals(priceD) || ("1".equals(priceD) && "noah".equalsIgnoreCase(source))) {
            AdTracker.trackFallback(adSlot.getSlotId(), unionFullScreenAdBackup);
        }
        // The slot is set to describe the delivered ad before onLoad runs, so the listener reads
        // the winner's cache time, switch, sort and cpm. The ad count is always 1.
        adSlot.setCache_time(unionFullScreenAd.getCacheTime());
        adSlot.setWf_switch(priceD);
        adSlot.setWf_sort(unionFullScreenAd.getWfSort());
        adSlot.setCpm(unionFullScreenAd.getCpm());
        adSlot.setAdCount(1);
        if (unionFullScreenAd.getAdInfo() != null) {
            unionFullScreenAd.getAdInfo().isForce = adSlot.isIs_force();
            // cachedFullScreenAdCount carries the number of ads cached for this slot, and is only set
            // when that list is non-empty.
            if (AdPool.fullScreenAds.containsKey(adSlot.getSlotId()) && AdPool.fullScreenAds.get(adSlot.getSlotId()) != null && AdPool.fullScreenAds.get(adSlot.getSlotId()).size() > 0) {
                // CA缓存广告数量
                unionFullScreenAd.getAdInfo().cachedFullScreenAdCount = AdPool.fullScreenAds.get(adSlot.getSlotId()).size();
            }
        }
        // The ad is logged, then handed to the listener, then reported, in that order.
        AdLog.log(unionFullScreenAd.getAdInfo());
        listener.onLoad(unionFullScreenAd);
        AdReporter.report(unionFullScreenAd);
    }

    /**
     * Delivers a reward video, unless a full-screen, feed or splash bidding ad has a higher cpm.
     * In that case the full-screen ad is delivered through fullScreenListener instead, and the method
     * returns early.
     */
    public static void notifyRewardVideoLoaded(UnionAdSlot adSlot, Map<String, UnionRewardVideoAd> adMap, UnionRewardVideoAd.UnionRewardVideoAdListener listener, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener) {
        UnionRewardVideoAd unionRewardVideoAd;
        // These start at 0, and a non-positive id disables its comparison below.
        long bidding_full_slot = 0;
        long bidding_splash_slot = 0;
        long bidding_feed_slot = 0;
        try {
            // A null primary ad skips the bidding comparison but throws at the wfSwitch test
            // further down. That exception is caught at the end of this block, so no listener is
            // called and nothing is removed.
            unionRewardVideoAd = adMap.get(AdSlotMap.PRIMARY_KEY);
            UnionRewardVideoAd unionRewardVideoAdBackup = adMap.get(AdSlotMap.SECONDARY_KEY);

            // 开屏、插全屏竞价比价
            bidding_full_slot = AdTool.getAdTool().getAdxManager().getFullBiddingSlotId();
            // The whole cross-type comparison depends on the full-screen bidding slot. When it is
            // 0, feed and splash bidding are not checked either, and the reward ad goes through
            // unchanged.
            if (bidding_full_slot > 0) {
                // Each candidate comes through getFullScreenVideoAd, so that method's own bidding
                // swap also applies here. createSlotAdMap wraps the result so
                // notifyFullScreenLoaded gets the same keyed shape.
                Map<String, UnionFullScreenVideoAd> fullAdMap = AdSlotMap.createSlotAdMap(bidding_full_slot, getFullScreenVideoAd(bidding_full_slot));
                UnionFullScreenVideoAd fullAd = fullAdMap.get(AdSlotMap.PRIMARY_KEY); // 插屏广告

                // The two flags record which pool the current best ad came from, so the right slot
                // id can be put on adSlot later. At most one of them is true.
                boolean isBiddingFeed = false; // 临时标记
                bidding_feed_slot = AdTool.getAdTool().getAdxManager().getFeedBiddingSlotId(); // 信息流竞价id
                if (bidding_feed_slot > 0) {
                    Map<String, UnionFullScreenVideoAd> feedAdMap_Bidding = AdSlotMap.createSlotAdMap(bidding_feed_slot, getFullScreenVideoAd(bidding_feed_slot));
                    UnionFullScreenVideoAd feedAd_Bidding = feedAdMap_Bidding.get(AdSlotMap.PRIMARY_KEY); // 信息流广告
                    if (feedAd_Bidding != null && feedAd_Bidding.getAdInfo() != null) {
                        if (fullAd != null && fullAd.getAdInfo() != null) {
                            // The cpm strings are parsed as doubles, so a non-numeric cpm throws
                            // and drops the whole delivery. For example, feed "12.5" against
                            // full-screen "10" makes the feed ad the current best.
                            if (Double.parseDouble(feedAd_Bidding.getAdInfo().cpm) > Double.parseDouble(fullAd.getAdInfo().cpm)) {  // 如果信息流竞价cp大于插屏
                                fullAd = feedAd_Bidding;
                                fullAdMap = feedAdMap_Bidding;
                                isBiddingFeed = true;
                            }
                        }
                    }
                    // When there is no full-screen ad, the feed ad takes over even if its AdInfo
                    // is null. The AdInfo check before the final comparison then keeps the reward
                    // ad.
                    if (fullAd == null && feedAd_Bidding != null) {
                        fullAd = feedAd_Bidding;
                        fullAdMap = feedAdMap_Bidding;
                        isBiddingFeed = true;
                    }
                }

                boolean isBiddingSplash = false; // 临时标记
                bidding_splash_slot = AdTool.getAdTool().getAdxManager().getSplashBiddingSlotId(); // 开屏竞价id
                if (bidding_splash_slot > 0) {
                    Map<String, UnionFullScreenVideoAd> splashAdMap_Bidding = AdSlotMap.createSlotAdMap(bidding_splash_slot, getFullScreenVideoAd(bidding_splash_slot));
                    UnionFullScreenVideoAd splashAd_Bidding = splashAdMap_Bidding.get(AdSlotMap.PRIMARY_KEY); // 开屏广告
                    if (splashAd_Bidding != null && splashAd_Bidding.getAdInfo() != null) {
                        if (fullAd != null && fullAd.getAdInfo() != null) {
                            // Splash is weighed against whichever ad won the feed step, and it
                            // must be strictly higher. On a tie the earlier ad stays.
                            if (Double.parseDouble(splashAd_Bidding.getAdInfo().cpm) > Double.parseDouble(fullAd.getAdInfo().cpm)) {  // 如果开屏竞价cpm更高
                                fullAd = splashAd_Bidding;
                                fullAdMap = splashAdMap_Bidding;
                                // The feed flag is cleared so only the splash slot id is used if
                                // this ad wins.
                                isBiddingFeed = false;
                                isBiddingSplash = true;
                            }
                        }
                    }
                    if (fullAd == null && splashAd_Bidding != null) {
                        fullAd = splashAd_Bidding;
                        fullAdMap = splashAdMap_Bidding;
                        isBiddingFeed = false;
                        isBiddingSplash = true;
                    }
                }

                // 激励视频、插屏、开屏、信息流竞价
                if (fullAd != null && unionRewardVideoAd != null && fullAd.getAdInfo() != null && unionRewardVideoAd.getAdInfo() != null) {
                    // Only a strictly higher cpm takes the request away from the reward video. An
                    // equal cpm keeps the reward ad.
                    if (Double.parseDouble(fullAd.getAdInfo().cpm) > Double.parseDouble(unionRewardVideoAd.getAdInfo().cpm)) {  // 如果插屏cp大于激励视频
                        // price is the cpm gap. For example, 15 against 9 gives 6.0.
                        fullAd.getAdInfo().price = Double.parseDouble(fullAd.getAdInfo().cpm) - Double.parseDouble(unionRewardVideoAd.getAdInfo().cpm); // 竞价差价
                        fullAd.getAdInfo().wonBidding = true;
                        // The reward slot id is saved before adSlot's id is overwritten just
                        // below, so the winner still records which slot asked for it.
                        fullAd.getAdInfo().requestSlotId = adSlot.getSlotId(); // 激励视频id赋值给插屏

                        // The caller's adSlot object is changed here and afterwards carries the
                        // winner's slot id.
                        if (isBiddingFeed) { // 信息流
                            adSlot.setSlotId(bidding_feed_slot);
                        } else if (isBiddingSplash) { // 开屏
                            adSlot.setSlotId(bidding_splash_slot);
                        } else {
                            adSlot.setSlotId(bidding_full_slot);
                        }
                        // The full-screen listener gets the ad, and the reward listener is never
                        // called. Returning here also skips the reward-pool removal step after
                        // this block.
                        notifyFullScreenLoaded(adSlot, fullAdMap, fullScreenListener);
                        return;
                    }
                }
            }

            // This is the same wfSwitch/noah condition notifyFullScreenLoaded uses. Here it starts
            // a new load with the backup ad, using the adapter that matches the source of the head
            // of loadedAds for this slot.
            if ("2".equals(unionRewardVideoAd.getAdInfo().wfSwitch) || ("1".equals(unionRewardVideoAd.getAdInfo().wfSwitch) && "noah".equalsIgnoreCase(unionRewardVideoAd.getAdInfo().source))) {
                // This inner catch lets a missing loadedAds list or a failing adapter pass
                // silently, so the reward ad is still delivered. A source with no matching branch
                // loads nothing.
                try {
                    long slot = adSlot.getSlotId();
                    // The material type is reset to the default before the adapter sees the loaded
                    // ad.
                    AdPool.loadedAds.get(slot).get(0).getAdInfo().materialType = AdStrategy.MATERIAL_TYPE_DEFAULT;
                    if ("gdt".equals(AdPool.loadedAds.get(slot).get(0).getAdInfo().source)) {
                        GdtAdapter.load(slot, AdPool.loadedAds.get(slot).get(0), unionRewardVideoAdBackup);
                    } else if ("tt".equals(AdPool.loadedAds.get(slot).get(0).getAdInfo().source)) {
                        TtAdapter.load(slot, AdPool.loadedAds.get(slot).get(0), unionRewardVideoAdBackup);
                    } else if ("ks".equals(AdPool.loadedAds.get(slot).get(0).getAdInfo().source)) {
                        KsAdapter.load(slot, AdPool.loadedAds.get(slot).get(0), unionRewardVideoAdBackup);
                    } else if ("ssp".equals(AdPool.loadedAds.get(slot).get(0).getAdInfo().source)) {
                        DownloadMonitor.load(slot, AdPool.loadedAds.get(slot).get(0), unionRewardVideoAdBackup);
                    } else if ("op".equals(AdPool.loadedAds.get(slot).get(0).getAdInfo().source)) {
                        OpSlotLoader.load(slot, AdPool.loadedAds.get(slot).get(0), unionRewardVideoAdBackup);
                    } else if ("noah".equals(AdPool.loadedAds.get(slot).get(0).getAdInfo().source)) {
                        NoahSlotLoader.load(slot, AdPool.loadedAds.get(slot).get(0), unionRewardVideoAdBackup);
                    } else if ("smb".equals(AdPool.loadedAds.get(slot).get(0).getAdInfo().source)) {
                        SmbAdapter.load(slot, AdPool.loadedAds.get(slot).get(0), unionRewardVideoAdBackup);
                    }
                } catch (Exception e) {
                }
            }
            // The slot is set to describe the reward ad before onLoad, the same way
            // notifyFullScreenLoaded does.
            adSlot.setCache_time(unionRewardVideoAd.getCacheTime());
            adSlot.setWf_switch(unionRewardVideoAd.getAdInfo().wfSwitch);
            adSlot.setWf_sort(unionRewardVideoAd.getWfSort());
            adSlot.setCpm(unionRewardVideoAd.getCpm());
            adSlot.setAdCount(1);
            // Ads from "adx" or "ctest" skip the AdInfo fields and the log call but still reach
            // the listener.
            if (!"adx".equals(unionRewardVideoAd.source()) && !"ctest".equals(unionRewardVideoAd.source())) {
                if (unionRewardVideoAd.getAdInfo() != null) {
                    unionRewardVideoAd.getAdInfo().isForce = adSlot.isIs_force();
                    // CA代码位是否开启一次不停看
                    unionRewardVideoAd.getAdInfo().adWatchAgain = adSlot.getAdWatchAgain();
                    long slotId = adSlot.getSlotId();
                    // All three strategy slot ids are read here so the pool sizes can be attached
                    // to the ad's AdInfo.
                    long bidding_highest_slot = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                    long bidding_slotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    long bidding_other_slot = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                    // highestAdCount is set only when the highest pool has ads. Otherwise any
                    // earlier value is left alone.
                    if (AdPool.highestSlotAds.containsKey(bidding_highest_slot) && AdPool.highestSlotAds.get(bidding_highest_slot) != null && AdPool.highestSlotAds.get(bidding_highest_slot).size() > 0) {
                        // 最高广告数量
                        unionRewardVideoAd.getAdInfo().highestAdCount = AdPool.highestSlotAds.get(bidding_highest_slot).size();
                    }
                    // Both bidding and other pool sizes write biddingAdCount, so when both are
                    // non-empty, the other pool's count is what remains.
                    if (AdPool.rewardAds.containsKey(bidding_slotId) && AdPool.rewardAds.get(bidding_slotId) != null && AdPool.rewardAds.get(bidding_slotId).size() > 0) {
                        unionRewardVideoAd.getAdInfo().biddingAdCount = AdPool.rewardAds.get(bidding_slotId).size();
                    }
                    if (AdPool.rewardAds.containsKey(bidding_other_slot) && AdPool.rewardAds.get(bidding_other_slot) != null && AdPool.rewardAds.get(bidding_other_slot).size() > 0) {
                        unionRewardVideoAd.getAdInfo().biddingAdCount = AdPool.rewardAds.get(bidding_other_slot).size();
                    }
                    // cachedAdCount carries the number of ads cached for the requesting slot.
                    if (AdPool.rewardAds.containsKey(slotId) && AdPool.rewardAds.get(slotId) != null && AdPool.rewardAds.get(slotId).size() > 0) {
                        // CA缓存广告数量
                        unionRewardVideoAd.getAdInfo().cachedAdCount = AdPool.rewardAds.get(slotId).size();
                    }
                }
                AdLog.log(unionRewardVideoAd.getAdInfo());

            }


            // The listener runs while the ad is still in its pool. The step below removes it
            // afterwards.
            listener.onLoad(unionRewardVideoAd);
        } catch (Exception error) {
            // Any failure above is logged with this fixed prefix and ends the method, so nothing
            // is removed from any pool.
            AdLog.logError("onBackRewardWindAd" + error.getMessage());
            return;
        }
        // The removal step has its own silent catch, so a missing pool list here does not affect
        // the delivery that has already happened.
        try {
            // 使用后删除激励视频
            long slot = unionRewardVideoAd.getAdInfo().slotId;
            // wfSwitch "2" ads come from loadedAds and are only reported, not removed here.
            if ("2".equals(unionRewardVideoAd.getAdInfo().wfSwitch)) {
                for (int i = 0; i < AdPool.loadedAds.get(unionRewardVideoAd.getAdInfo().slotId).size(); i++) {
                    String slot_id = String.valueOf(unionRewardVideoAd.getAdInfo().slotId);
                    String cpm = AdPool.loadedAds.get(slot).get(i).getCpm();
                    String cacheTime = AdPool.loadedAds.get(slot).get(i).getCacheTime();
                }
                // The slot is reported for loaded-pool ads instead of having an entry removed.
                AdReporter.reportSlot(unionRewardVideoAd.getAdInfo().slotId);

            } else if ("3".equals(unionRewardVideoAd.getAdInfo().wfSwitch)) {
                // wfSwitch "3" means the fallback pool, whose head is always the one offered.
                AdPool.fallbackRewardAds.remove(0);
            } else {
                if (AdPool.rewardAds.containsKey(unionRewardVideoAd.getAdInfo().slotId)) {
                    for (int i = 0; i < AdPool.rewardAds.get(unionRewardVideoAd.getAdInfo().slotId).size(); i++) {
                        String slot_id = String.valueOf(unionRewardVideoAd.getAdInfo().slotId);
                        String cpm = AdPool.rewardAds.get(slot).get(i).getCpm();
                        String cacheTime = AdPool.rewardAds.get(slot).get(i).getCacheTime();
                    }
                }

                // The highest pool loses its head only when the delivered ad's slotId is the
                // highest slot and that pool has ads.
                long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                if (AdPool.highestSlotAds.containsKey(highestSlotId) && AdPool.highestSlotAds.get(highestSlotId).size() > 0 && unionRewardVideoAd.getAdInfo().slotId == highestSlotId) {
                    for (int i = 0; i < AdPool.highestSlotAds.get(highestSlotId).size(); i++) {
                        String cpm = AdPool.highestSlotAds.get(highestSlotId).get(i).getCpm();
                        String cacheTime = AdPool.highestSlotAds.get(highestSlotId).get(i).getCacheTime();
                    }
                    // The head is removed because getRewardVideoAd offers index 0 of each pool.
                    AdPool.highestSlotAds.get(highestSlotId).remove(0); // 移除最高广告
                } else {
                    long bidding_showSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    if (AdPool.rewardAds.containsKey(bidding_showSlotId) && AdPool.rewardAds.get(bidding_showSlotId).size() > 0) {
                        for (int i = 0; i < AdPool.rewardAds.get(bidding_showSlotId).size(); i++) {
                            String cpm = AdPool.rewardAds.get(bidding_showSlotId).get(i).getCpm();
                            String cacheTime = AdPool.rewardAds.get(bidding_showSlotId).get(i).getCacheTime();
                        }
                    }
                    // In every other case the head of the delivered ad's own slot list goes. That
                    // covers the requested slot, bidding and other pools. If the slot has no list,
                    // the exception is swallowed.
                    AdPool.rewardAds.get(unionRewardVideoAd.getAdInfo().slotId).remove(0);

                }
            }
        } catch (Exception error) {
        }
    }

    /**
     * Keeps a first-in-first-out window of distinct request ids that isRecentRequestId consults
     * for "tt" ads. Empty ids and ids already present are ignored.
     */
    public static void addRecentRequestId(String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        if (AdPool.recentRequestIds.contains(requestId)) {
            return;
        }
        int maxRequestIds = 10;
        // With 10 ids stored, adding an 11th distinct id drops index 0, the oldest, so the size
        // never goes past 10.
        if (AdPool.recentRequestIds.size() >= maxRequestIds) {
            AdPool.recentRequestIds.remove(0); // 删除最早那个
        }
        AdPool.recentRequestIds.add(requestId);
    }

    /**
     * Returns true when the full-screen ad's request id has been seen before for its source, or
     * already sits in the slot's main or backup full-screen pool, or, for "tt", is in
     * recentRequestIds.
     */
    public static boolean isDuplicateFullScreenAd(long slotId, Object adObject) {
        try {
            // The source starts as "gdt" because the three qq types below do not set it. Any
            // unlisted type is reset to "" at the end.
            String source = "gdt";
            String requestId = "";
            if (adObject instanceof TTFullScreenVideoAd) {
                source = "tt";
                requestId = (String) ((TTFullScreenVideoAd) adObject).getMediaExtraInfo().get("request_id");
            } else if (adObject instanceof TTNativeExpressAd) {
                source = "tt";
                requestId = (String) ((TTNativeExpressAd) adObject).getMediaExtraInfo().get("request_id");
            } else if (adObject instanceof CSJSplashAd) {
                source = "tt";
                requestId = (String) ((CSJSplashAd) adObject).getMediaExtraInfo().get("request_id");
            } else if (adObject instanceof KsFullScreenVideoAd) {
                source = "ks";
                // A missing llsid is empty, so the ad is accepted.
                requestId = Objects.toString(((KsFullScreenVideoAd) adObject).getMediaExtraInfo().get("llsid"), "");
            } else if (adObject instanceof UnifiedInterstitialAD) {
                requestId = (String) ((UnifiedInterstitialAD) adObject).getExtraInfo().get("request_id");
            } else if (adObject instanceof NativeExpressADView) {
                requestId = (String) ((NativeExpressADView) adObject).getExtraInfo().get("request_id");
            } else if (adObject instanceof SplashAD) {
                requestId = (String) ((SplashAD) adObject).getExtraInfo().get("request_id");
            } else {
                source = "";
            }
            // With no request id there is nothing to match, so the ad is never treated as a
            // duplicate.
            if (TextUtils.isEmpty(requestId)) {
                return false;
            }
            // The id is recorded before the pools are scanned. A later call with the same source
            // and id returns true at once, even if this call reports no duplicate.
            if (markRequestIdSeen(source, requestId)) {
                return true;
            }
            boolean fullAdsDuplicate = false;
            boolean fullBackupAdsDuplicate = false;
            // The loop does not stop at the first match. The flag only changes from false to true.
            if (AdPool.fullScreenAds != null && AdPool.fullScreenAds.size() > 0 && AdPool.fullScreenAds.containsKey(slotId) && AdPool.fullScreenAds.get(slotId) != null && AdPool.fullScreenAds.get(slotId).size() > 0) { // 主池查重
                for (int i = 0; i < AdPool.fullScreenAds.get(slotId).size(); i++) {
                    if (requestId.equals(AdPool.fullScreenAds.get(slotId).get(i).getAdInfo().requestId)) {
                        fullAdsDuplicate = true;
                    }
                }
            }
            if (AdPool.fullScreenBackupAds != null && AdPool.fullScreenBackupAds.size() > 0 && AdPool.fullScreenBackupAds.containsKey(slotId) && AdPool.fullScreenBackupAds.get(slotId) != null && AdPool.fullScreenBackupAds.get(slotId).size() > 0) { // 辅池查重
                for (int i = 0; i < AdPool.fullScreenBackupAds.get(slotId).size(); i++) {
                    if (requestId.equals(AdPool.fullScreenBackupAds.get(slotId).get(i).getAdInfo().requestId)) {
                        fullBackupAdsDuplicate = true;
                    }
                }
            }
            boolean inner = fullAdsDuplicate || fullBackupAdsDuplicate;
            // recentRequestIds is checked only for "tt" sources.
            return inner || ("tt".equals(source) && isRecentRequestId(requestId));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A null adInfo always counts as reached. For example, a 15000 ms video with a configured
     * reward time of 10000 needs 10000 ms, so 9000 watched gives false. A duration of 0 needs 5000
     * ms.
     */
    public static boolean isRewardTimeReached(AdInfo2 adInfo, long watchedDurationMs) { // 是否到达激励时间
        long fullAdRewardTime = AdTool.getAdTool().getAdxManager().getFullAdRewardTime();

        boolean reached = true;
        if (null != adInfo) {
            // 取视频时长与后台配置中的较小值，时长无效时默认5000ms
            double rewardTime = adInfo.videoDuration >= fullAdRewardTime ? fullAdRewardTime : adInfo.videoDuration;
            if (!(watchedDurationMs >= (adInfo.videoDuration > 0.0 ? rewardTime : 5000.0))) {
                reached = false;
            }
        }
        return reached;
    }

    /**
     * Returns true only when the id was already in this source's set. Set.add returns false for an
     * existing entry, and the ! turns that into true.
     */
    private static boolean markRequestIdSeen(String source, String requestId) {
        try {
            // An empty source is neither recorded nor reported, so those ads rely on the pool
            // scans alone.
            if (TextUtils.isEmpty(source)) {
                return false;
            }
            // computeIfAbsent on the ConcurrentHashMap creates each source's set once, even when
            // calls run at the same time.
            Set<String> ids = requestIdsByType.computeIfAbsent(source, AdCache::createRequestIdSet);
            return !ids.add(requestId);
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Returns the head of the slot's full-screen list. When full-screen bidding is on and wfIsBd
     * accepts the slot, the head of the bidding slot's list replaces it if that ad is absent or
     * has a strictly higher cpm.
     */
    public static UnionFullScreenVideoAd getFullScreenVideoAd(long slotId) { // 获取插屏广告
        UnionFullScreenVideoAd unionFullScreenAd = null;
        try {
            // If this lookup throws, for example because the slot has no list, the catch returns
            // null and the bidding pool is never consulted.
            unionFullScreenAd = AdPool.fullScreenAds.get(slotId).get(0); // CA插屏
            boolean isBidding = AdTool.getAdTool().getAdxManager().wfIsBd(slotId);
            if (AdStrategy.isFullScreenBidding() && isBidding) {
                UnionFullScreenVideoAd unionFullScreenAdBidding = AdPool.fullScreenAds.get(AdTool.getAdTool().getAdxManager().getBiddingSlotId()).get(0);
                // When the slot's own entry is null, the bidding ad is taken without comparing
                // cpm.
                if ((unionFullScreenAd == null) && (unionFullScreenAdBidding != null)) {
                    if (unionFullScreenAdBidding.getAdInfo() != null) {
                        unionFullScreenAdBidding.getAdInfo().fromBiddingSlot = true;
                        unionFullScreenAdBidding.getAdInfo().requestSlotId = slotId;
                    }
                    return unionFullScreenAdBidding;
                }
                // For example, bidding "8.0" against own "6.5" picks the bidding ad. It is marked
                // as coming from the bidding slot and gets requestSlotId, so later reward code can
                // trace the request back.
                if ((unionFullScreenAdBidding != null) && (Double.parseDouble(unionFullScreenAdBidding.getCpm()) > Double.parseDouble(unionFullScreenAd.getCpm()))) {
                    if (unionFullScreenAdBidding.getAdInfo() != null) {
                        unionFullScreenAdBidding.getAdInfo().fromBiddingSlot = true;
                        unionFullScreenAdBidding.getAdInfo().requestSlotId = slotId;
                    }
                    return unionFullScreenAdBidding;
                }
                if (!(unionFullScreenAdBidding == null)) {
                    unionFullScreenAdBidding.getCpm();
                    unionFullScreenAd.getCpm();
                }
                // A lower or equal bidding cpm keeps the slot's own ad.
                return unionFullScreenAd;
            }
        } catch (Exception e) {
        }
        return unionFullScreenAd;
    }

    /**
     * Works like isDuplicateFullScreenAd for reward videos, with two differences. Invalid pool
     * entries with a matching id are removed instead of counted, and the loaded pools are checked
     * only when duplicate removal is not turned off.
     */
    public static boolean isDuplicateRewardAd(long slotId, Object adObject) { // 查询是否重复广告
        try {
            String source = "";
            String requestId = "";
            if (adObject instanceof TTRewardVideoAd) {
                source = "tt";
                requestId = (String) ((TTRewardVideoAd) adObject).getMediaExtraInfo().get("request_id");
            } else if (adObject instanceof KsRewardVideoAd) {
                source = "ks";
                requestId = Objects.toString(((KsRewardVideoAd) adObject).getMediaExtraInfo().get("llsid"), "");
            } else if (adObject instanceof RewardVideoAD) {
                source = "gdt";
                requestId = (String) ((RewardVideoAD) adObject).getExtraInfo().get("request_id");
            } else if (adObject instanceof RewardVideoAd) {
                source = "ssp";
                // The ssp ad object exposes its request id through getAdDataForKey rather than an
                // extra-info map.
                requestId = (String) ((RewardVideoAd) adObject).getAdDataForKey("request_id");
            }

            // An unlisted ad type keeps the empty request id and so is never a duplicate.
            if (TextUtils.isEmpty(requestId)) {
                return false;
            }
            if (markRequestIdSeen(source, requestId)) {
                return true;
            }
            boolean adsDuplicate = false; // CA主辅池查重逻辑
            boolean adBidDuplicate = false;
            boolean backupAdsForBidDuplicate = false;
            if (AdPool.rewardAds != null && AdPool.rewardAds.size() > 0 && AdPool.rewardAds.containsKey(slotId) && AdPool.rewardAds.get(slotId) != null && AdPool.rewardAds.get(slotId).size() > 0) { // 主池查重
                // The loop runs backwards because it removes entries. Removing index i leaves the
                // lower indices still to be visited unchanged.
                for (int i = AdPool.rewardAds.get(slotId).size() - 1; i >= 0; i--) {
                    if (requestId.equals(AdPool.rewardAds.get(slotId).get(i).getAdInfo().requestId)) {
                        // A matching entry that is no longer valid is logged and dropped. It does
                        // not make the new ad a duplicate, so the new ad can replace it.
                        if (!AdPool.rewardAds.get(slotId).get(i).isValid()) {
                            AdLog.log(AdPool.rewardAds.get(slotId).get(i));
                            AdPool.rewardAds.get(slotId).remove(i);
                        } else {
                            adsDuplicate = true;
                        }
                    }
                }
            }

            // When isNotRemoveDuplicates returns true, loadedAds and loadedBackupAds are not
            // scanned at all.
            if (!AdTool.getAdTool().getAdxManager().isNotRemoveDuplicates()) { // 由CA控制代码位是否重复过滤
                if (AdPool.loadedAds != null && AdPool.loadedAds.size() > 0 && AdPool.loadedAds.containsKey(slotId) && AdPool.loadedAds.get(slotId) != null && AdPool.loadedAds.get(slotId).size() > 0) { // 主池查重
                    for (int i = 0; i < AdPool.loadedAds.get(slotId).size(); i++) {
                        if (requestId.equals(AdPool.loadedAds.get(slotId).get(i).getAdInfo().requestId)) {
                            adBidDuplicate = true;
                        }
                    }
                }
                if (AdPool.loadedBackupAds != null && AdPool.loadedBackupAds.size() > 0 && AdPool.loadedBackupAds.containsKey(slotId) && AdPool.loadedBackupAds.get(slotId) != null && AdPool.loadedBackupAds.get(slotId).size() > 0) { // 辅池查重
                    for (int i = 0; i < AdPool.loadedBackupAds.get(slotId).size(); i++) {
                        if (requestId.equals(AdPool.loadedBackupAds.get(slotId).get(i).getAdInfo().requestId)) {
                            backupAdsForBidDuplicate = true;
                        }
                    }
                }
            }
            boolean inner = adsDuplicate || adBidDuplicate || backupAdsForBidDuplicate;
            // As in the full-screen check, recentRequestIds only matters for "tt" ads.
            return inner || ("tt".equals(source) && isRecentRequestId(requestId));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A hit is logged with the id before it is returned.
     */
    private static boolean isRecentRequestId(String requestId) {
        boolean isDuplicate = AdPool.recentRequestIds.contains(requestId);
        if (isDuplicate) {
            AdLog.log(requestId);
        }
        return isDuplicate;
    }

    /**
     * The source argument is ignored. Every source gets its own empty concurrent key set.
     */
    private static Set<String> createRequestIdSet(String source) {
        return ConcurrentHashMap.newKeySet();
    }

    /**
     * Works like the full-screen check for "tt" and "gdt" feed ads, scanning the slot's feedAds
     * and feedBackupAds. An unlisted type has no request id and is never a duplicate.
     */
    public static boolean isDuplicateFeedAd(long slotId, Object adObject) {
        try {
            String source = "";
            String requestId = "";
            if (adObject instanceof TTFeedAd) {
                source = "tt";
                requestId = (String) ((TTFeedAd) adObject).getMediaExtraInfo().get("request_id");
            } else if (adObject instanceof NativeUnifiedADData) {
                source = "gdt";
                requestId = (String) ((NativeUnifiedADData) adObject).getExtraInfo().get("request_id");
            }
            if (TextUtils.isEmpty(requestId)) {
                return false;
            }
            if (markRequestIdSeen(source, requestId)) {
                return true;
            }

            boolean adsDuplicate = false;
            boolean backupAdsDuplicate = false;
            // Every main-pool entry for the slot is compared, with no early exit. The flag only
            // changes from false to true.
            if (AdPool.feedAds != null && AdPool.feedAds.size() > 0 && AdPool.feedAds.containsKey(slotId) && AdPool.feedAds.get(slotId) != null && AdPool.feedAds.get(slotId).size() > 0) { // 主池查重
                for (int i = 0; i < AdPool.feedAds.get(slotId).size(); i++) {
                    if (requestId.equals(AdPool.feedAds.get(slotId).get(i).getAdInfo().requestId)) {
                        adsDuplicate = true;
                    }
                }
            }
            if (AdPool.feedBackupAds != null && AdPool.feedBackupAds.size() > 0 && AdPool.feedBackupAds.containsKey(slotId) && AdPool.feedBackupAds.get(slotId) != null && AdPool.feedBackupAds.get(slotId).size() > 0) { // 辅池查重
                for (int i = 0; i < AdPool.feedBackupAds.get(slotId).size(); i++) {
                    if (requestId.equals(AdPool.feedBackupAds.get(slotId).get(i).getAdInfo().requestId)) {
                        backupAdsDuplicate = true;
                    }
                }
            }
            boolean inner = adsDuplicate || backupAdsDuplicate;
            // "gdt" feed ads are never matched against recentRequestIds.
            return inner || ("tt".equals(source) && isRecentRequestId(requestId));
        } catch (Exception e) {
            return false;
        }
    }
}
