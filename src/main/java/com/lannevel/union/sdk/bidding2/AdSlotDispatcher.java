/*
 * Routes an ad request to a per-network loader chosen by the source string in the AdTypeInfo,
 * after copying pricing and timing fields onto the UnionAdSlot. The four load methods share one
 * shape: fill the slot, stamp the fetch start time, then pick a loader by case-insensitive source
 * match, with every unmatched source going to TtAdapter. They differ in which sources they
 * recognise and in a few fields: placement id and rpm on the adx path, is_fs "1" on the others,
 * and a view width on the express path. preloadWfSlots gathers slot ids from the AdTool's adx
 * manager, sorts one list and hands it to AdPool to preload waterfall video ads.
 */
package com.lannevel.union.sdk.bidding2;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.adapter.AdxSlotLoader;
import com.lannevel.union.sdk.adapter.DownloadMonitor;
import com.lannevel.union.sdk.adapter.GdtAdapter;
import com.lannevel.union.sdk.adapter.KsAdapter;
import com.lannevel.union.sdk.adapter.NoahSlotLoader;
import com.lannevel.union.sdk.adapter.OpSlotLoader;
import com.lannevel.union.sdk.adapter.SmbAdapter;
import com.lannevel.union.sdk.adapter.TtAdapter;
import com.lannevel.union.sdk.adinfo.AdInfo2;
import com.lannevel.union.sdk.adinfo.AdLoadState;
import com.lannevel.union.sdk.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public final class AdSlotDispatcher {
    /**
     * Recognises seven named sources plus the fallback. Only this path sets placement id, and rpm
     * is set only for the adx and ctest branch.
     */
    public static void loadAdxSlot(UnionAdSlot unionAdSlot, AdLoadState adLoadState, AdTypeInfo adTypeInfo) {
        String source = adTypeInfo.getSource();
        String unit_id = adTypeInfo.getUnitId();

        unionAdSlot.setPlacementId(adTypeInfo.getPlacementId());
        unionAdSlot.setCpm(adTypeInfo.getCpm());
        // String concatenation turns the sort value into text, so a sort of 3 is stored as "3".
        unionAdSlot.setWf_sort(""+ adTypeInfo.getWf_sort());
        unionAdSlot.setValid_time(adTypeInfo.getValid_time());
        // The start time is stamped before the loader is chosen, so any elapsed time measured from
        // it includes the loader's own work.
        unionAdSlot.setStartFetchTime(System.currentTimeMillis());

        // The literal is the receiver, so a null source matches no branch and falls through to the
        // TtAdapter branch instead of throwing.
        if("adx".equalsIgnoreCase(source) || "ctest".equalsIgnoreCase(source)){
            unionAdSlot.setRpm(adTypeInfo.getRpm());
            // The adx path passes the preload flag and listeners taken from adLoadState rather
            // than the state object, and leaves the slot's unit id unset.
            AdxSlotLoader.loadSlot(unionAdSlot, source, adLoadState.adxPreload, adLoadState.adxRewardListener, adLoadState.adxFullScreenListener);
        } else if("gdt".equalsIgnoreCase(source)){
            // The gdt app id is read from AdUnionTool's ad tool on every call, not cached on this
            // class.
            unionAdSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            unionAdSlot.setUnitId(unit_id);
            GdtAdapter.loadRewardVideo(unionAdSlot, adLoadState);
        } else if("ssp".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unit_id);
            DownloadMonitor.loadRewardVideo(unionAdSlot, adLoadState);
        } else if("ks".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unit_id);
            KsAdapter.loadRewardVideo(unionAdSlot, adLoadState);
        }  else if("op".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unit_id);
            OpSlotLoader.loadRewardVideo(unionAdSlot, adLoadState);
        } else if("noah".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unit_id);
            NoahSlotLoader.loadRewardVideo(unionAdSlot, adLoadState);
        } else if("smb".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unit_id);
            SmbAdapter.loadRewardVideo(unionAdSlot, adLoadState);
        } else {
            // "tt" and any other source
            unionAdSlot.setUnitId(unit_id);
            TtAdapter.loadRewardVideo(unionAdSlot, adLoadState);
        }
    }

    /**
     * Recognises gdt, ssp, ks and smb, with everything else going to TtAdapter; no placement id or
     * rpm is copied on this path.
     */
    public static void loadBiddingSlot(UnionAdSlot unionAdSlot, AdLoadState adLoadState, AdTypeInfo adTypeInfo) {
        String source = adTypeInfo.getSource();
        String unit_id = adTypeInfo.getUnitId();

        unionAdSlot.setCpm(adTypeInfo.getCpm());
        unionAdSlot.setWf_sort(""+ adTypeInfo.getWf_sort());
        unionAdSlot.setValid_time(adTypeInfo.getValid_time());
        unionAdSlot.setIs_fs("1");
        unionAdSlot.setStartFetchTime(System.currentTimeMillis());

        if("gdt".equalsIgnoreCase(source)){
            unionAdSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            unionAdSlot.setUnitId(unit_id);
            GdtAdapter.loadBiddingSlot(unionAdSlot, adLoadState);
        } else if("ssp".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unit_id);
            DownloadMonitor.loadBiddingSlot(unionAdSlot, adLoadState);
        } else if("ks".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unit_id);
            KsAdapter.loadBiddingSlot(unionAdSlot, adLoadState);
        } else if("smb".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unit_id);
            SmbAdapter.loadBiddingSlot(unionAdSlot, adLoadState);
        } else {
            // "tt" and any other source
            unionAdSlot.setUnitId(unit_id);
            TtAdapter.loadBiddingSlot(unionAdSlot, adLoadState);
        }
    }

    /**
     * Same source set and slot fields as loadBiddingSlot; only the loader method called differs.
     */
    public static void loadFeedSlot(UnionAdSlot unionAdSlot, AdLoadState adLoadState, AdTypeInfo adTypeInfo) {
        String source = adTypeInfo.getSource();
        String unit_id = adTypeInfo.getUnitId();

        unionAdSlot.setCpm(adTypeInfo.getCpm());
        unionAdSlot.setWf_sort(""+ adTypeInfo.getWf_sort());
        unionAdSlot.setValid_time(adTypeInfo.getValid_time());
        unionAdSlot.setIs_fs("1");
        unionAdSlot.setStartFetchTime(System.currentTimeMillis());

        if("gdt".equalsIgnoreCase(source)) {
            unionAdSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            unionAdSlot.setUnitId(unit_id);
            GdtAdapter.loadFeedSlot(unionAdSlot, adLoadState);
        } else if("ssp".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unit_id);
            DownloadMonitor.loadFeedSlot(unionAdSlot, adLoadState);
        } else if("ks".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unit_id);
            KsAdapter.loadFeedSlot(unionAdSlot, adLoadState);
        } else if("smb".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unit_id);
            SmbAdapter.loadFeedSlot(unionAdSlot, adLoadState);
        } else {
            // "tt" and any other source
            unionAdSlot.setUnitId(unit_id);
            TtAdapter.loadFeedSlot(unionAdSlot, adLoadState);
        }
    }

    /**
     * Has no smb branch, so an "smb" source is loaded through TtAdapter here.
     */
    public static void loadExpressSlot(UnionAdSlot unionAdSlot, AdLoadState adLoadState, AdTypeInfo adTypeInfo) {
        String source = adTypeInfo.getSource();
        String unit_id = adTypeInfo.getUnitId();

        unionAdSlot.setCpm(adTypeInfo.getCpm());
        unionAdSlot.setWf_sort(""+ adTypeInfo.getWf_sort());
        unionAdSlot.setValid_time(adTypeInfo.getValid_time());
        unionAdSlot.setIs_fs("1");
        unionAdSlot.setStartFetchTime(System.currentTimeMillis());

        // Width is the screen width in dp minus 20, e.g. a 360 dp screen gives 340; it is set
        // before dispatch so every loader branch receives it.
        float expressWidth= UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext()) - 20;
        unionAdSlot.setExpressViewWidth(expressWidth);


        if("gdt".equalsIgnoreCase(source)) {
            unionAdSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            unionAdSlot.setUnitId(unit_id);
            GdtAdapter.loadExpressSlot(unionAdSlot, adLoadState);
        } else if("ssp".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unit_id);
            DownloadMonitor.loadExpressSlot(unionAdSlot, adLoadState);
        } else if("ks".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unit_id);
            KsAdapter.loadExpressSlot(unionAdSlot, adLoadState);
        } else {
            // "tt" and any other source
            unionAdSlot.setUnitId(unit_id);
            TtAdapter.loadExpressSlot(unionAdSlot, adLoadState);
        }
    }

    /**
     * Builds two id lists from the slot being shown and the configured bidding slots, then
     * preloads waterfall video ads for the sorted list. Any exception is swallowed, so a failure
     * here only means no preload.
     */
    public static void preloadWfSlots(AdInfo2 adInfo2){
        try {
            List<Long> list = new ArrayList<>();
            List<Long> listSort = new ArrayList<>();
            // A manager id that is not positive counts as absent and is skipped by the checks
            // below.
            long bid_slot_id = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            long top_slot_id = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            long otherslot = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            long fulllslot = AdTool.getAdTool().getAdxManager().getFullBiddingSlotId();
            long feedslot = AdTool.getAdTool().getAdxManager().getFeedBiddingSlotId();
            long splashslot = AdTool.getAdTool().getAdxManager().getSplashBiddingSlotId();

            // When the slot is one of the six known bidding slots and has a positive requestSlotId,
            // the requesting slot goes into both lists in place of its own.
            if((bid_slot_id == adInfo2.slotId ||
                    top_slot_id == adInfo2.slotId ||
                    otherslot == adInfo2.slotId||
                    feedslot == adInfo2.slotId||
                    fulllslot == adInfo2.slotId||
                    splashslot == adInfo2.slotId)
                    && adInfo2.requestSlotId > 0){
                list.add(adInfo2.requestSlotId);
                listSort.add(adInfo2.requestSlotId);
            } else {
                list.add(adInfo2.slotId);
                listSort.add(adInfo2.slotId);
            }

            // The full-screen and feed bidding ids are the only ids added to both lists.
            if(fulllslot>0){
                list.add(fulllslot);
                listSort.add(fulllslot);
            }

            if(feedslot>0){
                list.add(feedslot);
                listSort.add(feedslot);
            }

            // The bidding, highest and other slot ids go only into listSort, and the splash
            // id only into list.
            if(bid_slot_id>0){
                // Ids are not de-duplicated, so if requestSlotId equals one of these ids, that id
                // appears twice in listSort.
                listSort.add(bid_slot_id);
            }

            if(top_slot_id>0){
                listSort.add(top_slot_id);
            }

            if(otherslot>0){
                listSort.add(otherslot);
            }

            if(splashslot>0){
                list.add(splashslot);
            }

            // Only listSort is sorted, and it is the list handed to the preload.
            SlotIdSorter.sortSlotIds(listSort);

            AdPool.getInstance().preLoadWfVideoAd(0, listSort, true);
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
