/*
 * Runs a fallback chain of full-screen video ad networks for one slot. The constructor takes an
 * ordered backup list from the ADX manager for the current SDK. Each startWaterfall or
 * restartWaterfall call pops the head of that list and posts a load to the matching adapter on the
 * main thread. Adapters answer through the loader-bound state: onAdLoaded passes the ad to the
 * load listener, while onAdError returns false as long as backups remain and otherwise reports the
 * error to the error listener.
 */
package com.lannevel.union.sdk.loader;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.DownloadMonitor;
import com.lannevel.union.sdk.adapter.GdtAdapter;
import com.lannevel.union.sdk.adapter.KsAdapter;
import com.lannevel.union.sdk.adapter.TtAdapter;
import com.lannevel.union.sdk.adinfo.AdLoadState;

import java.util.List;

public final class FullScreenAdLoader implements AdLoader {
    /**
     * Consumed from the front and never refilled, so a network that has been popped is not tried
     * again by this loader.
     */
    private List<String> backupSdks;
    UnionAdSlot slot;
    AdLoadState state;
    private Handler handler;

    private int loadCount = 0;

    public FullScreenAdLoader(UnionAdSlot slot, AdLoadState state, String currentSdk) {
        this.slot = slot;
        // The adapters hand their answers to this loader through its own copy of the state.
        this.state = state.forLoader(this);
        this.backupSdks = AdTool.getAdTool().getAdxManager().getFullScreenBackupSdkList(currentSdk);
        // Loads are posted to the main looper, so the adapters are always called on the UI thread
        // whatever thread started the waterfall.
        handler = new Handler(Looper.getMainLooper());
    }

    private void loadSdk(final String backupSdk) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Each branch sets the unit id for its network with type "fs" before calling the
                // adapter, and gdt and ks also set an app id; any unrecognised name falls through
                // to the same tt load as "__sdk__tt".
                if ("__sdk__tt".equals(backupSdk)) {
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt", "fs"));
                    TtAdapter.loadFullScreenVideoAd(slot, state);
                } else if ("__sdk__gdt".equals(backupSdk)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt", "fs"));
                    GdtAdapter.loadFullScreenVideoAd(slot, state);
                } else if ("__sdk__ssp".equals(backupSdk)) {
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp", "fs"));
                    DownloadMonitor.loadFullScreenVideoAd(slot, state);
                } else if ("__sdk__ks".equals(backupSdk)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks", "fs"));
                    KsAdapter.loadFullScreenVideoAd(slot, state);
                } else {
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt", "fs"));
                    TtAdapter.loadFullScreenVideoAd(slot, state);
                }
            }
        });
    }

    @Override
    public final void startWaterfall(String sdkName) {
        if (slot != null && state != null) {
            // Without an error listener or with an empty list this returns silently, with no load
            // and no error.
            if (state.errorListener != null && backupSdks != null && backupSdks.size() != 0) {
                String backupSdk = backupSdks.get(0);

                backupSdks.remove(0);

                //当第一条是gdt或tt时，当前渠道来源正好是gdt或tt，则会跳过
                if ("__sdk__gdt".equalsIgnoreCase(backupSdk) && "gdt".equals(sdkName)
                        || "__sdk__tt".equalsIgnoreCase(backupSdk) && "tt".equals(sdkName)) {
                    // Example: list [__sdk__gdt, __sdk__ks] with sdkName "gdt" pops gdt, skips it,
                    // then pops and loads ks; with list [__sdk__gdt] alone it reports an error
                    // instead.
                    if (backupSdks.size() > 0) {
                        backupSdk = backupSdks.get(0);
                        backupSdks.remove(0);
                    } else {
                        // Only the SDK that just failed was left: nothing more to try.
                        onAdError(-1, "no backup sdk left");
                        return;
                    }
                }

                loadCount++;

                // Every fallback request asks for a single ad.
                slot.setAdCount(1);

                // Written to the shared state before the load is posted, so it is set by the time
                // the adapter runs.
                state.sourceSdk = sdkName;
                loadSdk(backupSdk);
            }
        }
    }

    @Override
    public final void loadFromSource(String source, String sdkName) {

    }

    @Override
    public final void restartWaterfall(String failedSdkName) {
        if (slot != null) {
            // Assumes state is non-null; only slot is checked.
            if (state.errorListener == null || backupSdks == null || backupSdks.size() == 0) {
                return;
            }

            String backupSdk = backupSdks.get(0);
            backupSdks.remove(0);

            loadCount++;

            slot.setAdCount(1);

            loadSdk(backupSdk);
        }
    }

    @Override
    public final boolean isExhausted() {
        // Uses the same conditions as the guard in startWaterfall, so true means a start call
        // would load nothing.
        if (slot == null || state.errorListener == null || backupSdks == null || backupSdks.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onAdLoaded(Object ad) {
        if (state != null) {
            if (state.loadListener != null) {
                // The cast means an ad of any other type throws ClassCastException here.
                state.loadListener.onLoad((UnionRewardVideoAd) ad);
            }
        }
    }

    @Override
    public final boolean onAdError(int code, String msg) {
        if (slot != null) {
            // Returning false without notifying leaves the next step to the caller; the listener
            // is called only once the list is empty or the slot is null.
            if (state.errorListener != null && backupSdks != null && backupSdks.size() != 0) {
                return false;
            }
        }

        if (state.errorListener != null) {
            state.errorListener.onError(code, msg);
        }
        return true;
    }

    @Override
    public final void onTimeout() {

    }

    @Override
    public final void onAdsCached(List<String> unitIds, UnionRewardVideoAd ad) {

    }
}
