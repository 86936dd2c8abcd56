package com.lannevel.union.sdk.utils;

import android.content.Context;

import com.lannevel.union.sdk.UnionRetryTaskInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the retry tasks the networks push, one JSON entry per llsid in the preferences file
 * "union_retry_tasks".
 */
public final class RetryTaskStorage {
    static final String PREFS = "union_retry_tasks";

    private RetryTaskStorage() {
    }

    public static void saveTaskInfo(Context context, UnionRetryTaskInfo info) {
        try {
            JSONObject json = new JSONObject();
            json.put("llsid", info.getLlsid());
            json.put("adDescription", info.getAdDescription());
            json.put("productName", info.getProductName());
            json.put("adSource", info.getAdSource());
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
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(String.valueOf(info.getLlsid()), json.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
