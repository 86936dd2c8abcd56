/*
 * Persists retry tasks as JSON strings in a private preferences file, keyed by each task's llsid,
 * and rebuilds them on read. Saving a task whose llsid is already stored overwrites the entry, and
 * removal goes by the same key. cleanupTasks takes status results and drops each task whose
 * reported status differs from the one its convert type expects.
 */
package com.lannevel.union.sdk.utils;

import android.content.Context;

import com.lannevel.union.sdk.UnionRetryTaskInfo;
import com.lannevel.union.sdk.adinfo.CleanupTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the retry tasks the networks push, one JSON entry per llsid in the preferences file
 * "union_retry_tasks".
 */
public final class RetryTaskStorage {
    static final String PREFS = "union_retry_tasks";

    private RetryTaskStorage() {
    }

    /**
     * Any exception while building or writing is printed and swallowed, so the task is simply not
     * stored, and apply() writes to disk later.
     */
    public static void saveTaskInfo(Context context, UnionRetryTaskInfo info) {
        try {
            JSONObject json = new JSONObject();
            json.put("llsid", info.getLlsid());
            json.put("adDescription", info.getAdDescription());
            json.put("productName", info.getProductName());
            json.put("adSource", info.getAdSource());
            // Putting null removes the key, so on read optJSONArray returns null and the url list
            // stays unset.
            json.put("imageUrlArray", info.getImageUrlArray() == null ? null : new JSONArray(info.getImageUrlArray()));
            json.put("videoUrl", info.getVideoUrl());
            json.put("videoCoverImageUrl", info.getVideoCoverImageUrl());
            json.put("materialType", info.getMaterialType());
            json.put("appIconUrl", info.getAppIconUrl());
            json.put("appName", info.getAppName());
            json.put("interactionType", info.getInteractionType());
            json.put("creativeId", info.getCreativeId());
            json.put("convertType", info.getConvertType());
            json.put("platform", info.getPlatform());
            // The key is String.valueOf of the llsid, and removeTaskInfo builds the same key, so
            // the two must stay in step.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(String.valueOf(info.getLlsid()), json.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Every stored task; entries that no longer parse are skipped. */
    public static List<UnionRetryTaskInfo> getAllTaskInfo(Context context) {
        List<UnionRetryTaskInfo> tasks = new ArrayList<>();
        // getAll has no set order, so the returned list does not follow save order.
        for (Object value : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getAll().values()) {
            try {
                // A stored value that is not a JSON object throws here and is skipped by the
                // catch, and the other tasks still load.
                JSONObject json = new JSONObject(String.valueOf(value));
                UnionRetryTaskInfo info = new UnionRetryTaskInfo();
                info.setLlsid(text(json, "llsid"));
                info.setAdDescription(text(json, "adDescription"));
                info.setProductName(text(json, "productName"));
                info.setAdSource(text(json, "adSource"));
                JSONArray images = json.optJSONArray("imageUrlArray");
                if (images != null) {
                    List<String> urls = new ArrayList<>();
                    // An element that cannot be read as a string throws, which drops the whole
                    // task and not only that url.
                    for (int i = 0; i < images.length(); i++) {
                        urls.add(images.getString(i));
                    }
                    info.setImageUrlArray(urls);
                }
                info.setVideoUrl(text(json, "videoUrl"));
                info.setVideoCoverImageUrl(text(json, "videoCoverImageUrl"));
                // Missing numeric keys read back as 0 through optInt and optLong.
                info.setMaterialType(json.optInt("materialType"));
                info.setAppIconUrl(text(json, "appIconUrl"));
                info.setAppName(text(json, "appName"));
                info.setInteractionType(json.optInt("interactionType"));
                info.setCreativeId(json.optLong("creativeId"));
                info.setConvertType(json.optInt("convertType"));
                info.setPlatform(text(json, "platform"));
                tasks.add(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tasks;
    }

    /** Removes the stored task with the same llsid. */
    public static void removeTaskInfo(Context context, UnionRetryTaskInfo info) {
        if (info != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .remove(String.valueOf(info.getLlsid())).apply();
        }
    }

    /**
     * Removes the tasks whose reported status no longer lets them be claimed: convert type 180
     * needs status 2, every other type status 1.
     */
    public static void cleanupTasks(Context context, List<CleanupTask> results) {
        for (CleanupTask task : results) {
            // Example: a task of convert type 180 is kept at status 2 and removed at status 1, and
            // a task of any other type is kept only at status 1. Null entries and entries without
            // taskInfo are skipped.
            if (task != null && task.taskInfo != null
                    && task.status != (task.taskInfo.getConvertType() == 180 ? 2 : 1)) {
                removeTaskInfo(context, task.taskInfo);
            }
        }
    }

    /**
     * isNull is true both for a missing key and for a JSON null, so either reads back as null
     * instead of the empty string or the text "null" that optString would return.
     */
    private static String text(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
