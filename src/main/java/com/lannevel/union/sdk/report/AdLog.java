package com.lannevel.union.sdk.report;

import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.adinfo.AdInfo2;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the union SDK's ad events (show, click, close, video, download, reward, failures,
 * SDK inits) through ReportHandler, each with the ad's identifying values.
 */
public final class AdLog {
    private AdLog() {
    }

    /** The ad's identifying values, in a map the caller may add to. */
    public static Map<String, String> buildReportParams(AdInfo2 info) {
        // A new mutable map every call, so callers can add keys.
        Map<String, String> params = new HashMap<>();
        // A null info gives an empty map.
        if (info != null) {
            // String.valueOf turns a null field into the text "null".
            params.put("slotId", String.valueOf(info.slotId));
            params.put("source", String.valueOf(info.source));
            params.put("unitId", String.valueOf(info.unitId));
            params.put("uuid", String.valueOf(info.uuid));
            params.put("requestId", String.valueOf(info.requestId));
            params.put("cpm", String.valueOf(info.cpm));
            params.put("adType", String.valueOf(info.adType));
            params.put("packageName", String.valueOf(info.packageName));
            params.put("title", String.valueOf(info.title));
        }
        return params;
    }

    public static void reportEvent(String event, AdInfo2 info) {
        ReportHandler.onEvent(event, buildReportParams(info));
    }

    /**
     * The paired names below are aliases and report the same event: reportAdShow and reportShow
     * both send ad_show.
     */
    public static void reportShow(AdInfo2 info) { reportEvent("ad_show", info); }
    public static void reportAdShow(AdInfo2 info) { reportShow(info); }
    public static void reportExposure(AdInfo2 info) { reportEvent("ad_exposure", info); }
    public static void reportClick(AdInfo2 info) { reportEvent("ad_click", info); }
    public static void reportAdClick(AdInfo2 info) { reportClick(info); }
    public static void reportClose(AdInfo2 info) { reportEvent("ad_close", info); }
    public static void reportAdClose(AdInfo2 info) { reportClose(info); }
    public static void reportSkip(AdInfo2 info) { reportEvent("ad_skip", info); }
    public static void reportRender(AdInfo2 info) { reportEvent("ad_render", info); }
    public static void reportPlayComplete(AdInfo2 info) { reportEvent("ad_video_complete", info); }
    public static void reportVideoComplete(AdInfo2 info) { reportPlayComplete(info); }
    public static void reportRewardVerify(AdInfo2 info) { reportEvent("ad_reward_verify", info); }
    public static void reportDownloadStart(AdInfo2 info) { reportEvent("ad_download_start", info); }
    public static void reportDownloadActive(AdInfo2 info) { reportDownloadStart(info); }
    public static void reportDownloadFinish(AdInfo2 info) { reportEvent("ad_download_finish", info); }
    public static void reportDownloadFinished(AdInfo2 info) { reportDownloadFinish(info); }

    public static void reportPlayDuration(AdInfo2 info, long durationMs) {
        Map<String, String> params = buildReportParams(info);
        params.put("duration", String.valueOf(durationMs));
        ReportHandler.onEvent("ad_play_duration", params);
    }

    /** A show that could not happen: no ad of that source was ready. */
    public static void reportAdFail(AdInfo2 info, String source) {
        Map<String, String> params = buildReportParams(info);
        // Replaces the ad's own source with the source that had no ad.
        params.put("source", String.valueOf(source));
        ReportHandler.onEvent("ad_show_fail", params);
    }

    public static void reportError(long slotId, String source, int code, String msg) {
        // Carries no ad info, only the slot, source and error.
        Map<String, String> params = new HashMap<>();
        params.put("slotId", String.valueOf(slotId));
        params.put("source", String.valueOf(source));
        params.put("code", String.valueOf(code));
        params.put("msg", String.valueOf(msg));
        ReportHandler.onEvent("ad_error", params);
    }

    /** An event of a network's own feature (retry tasks), with its details as JSON. */
    public static void logEvent(String source, String event, String detail) {
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        // detail goes in as given; null is allowed in a HashMap.
        params.put("detail", detail);
        ReportHandler.onEvent(event, params);
    }

    /** The result of a network SDK's start: 1 done, 0 failed, with the settings or the error. */
    public static void reportInitResult(String source, int result, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        params.put("result", String.valueOf(result));
        params.put("msg", msg);
        // Unlike the other events here, this one goes through onCoreEvent.
        ReportHandler.onCoreEvent("sdk_init_result", params);
    }

    /** An app a network downloaded, with the download's details. */
    public static void reportDownload(Map<String, String> info, String source, String packageName) {
        // Copies the info, so the caller's map is not changed. source and package_name overwrite
        // any values info already had under those keys.
        Map<String, String> params = new HashMap<>(info);
        params.put("source", source);
        params.put("package_name", packageName);
        ReportHandler.onEvent("app_download", params);
    }

    /** A step of a downloaded app's install (install asked, prompt closed), by source. */
    public static void reportInstallEvent(String event, String source, String packageName) {
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        params.put("package_name", packageName);
        ReportHandler.onEvent(event, params);
    }
}
