/*
 * Keeps a list of not-yet-installed ad downloads in SharedPreferences as one JSON array string,
 * newest download first, and picks which adapter should install a downloaded package.
 * addUninstallInfo, removeUninstallInfo and getLatestUninstallEntry each load the whole array,
 * change it in memory and write the whole string back. Separate per-package maps stored under
 * "tt_download_" and "gdt_download_" keys decide whether installApp hands off to TtAdapter or
 * GdtAdapter. initDownloadListeners starts the download listeners and DownloadMonitor. Every
 * public method catches its exceptions, so a failure shows up only as a no-op, false or null.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.adapter.GdtAdapter;
import com.lannevel.union.sdk.adapter.DownloadMonitor;
import com.lannevel.union.sdk.adapter.TtAdapter;
import com.lannevel.union.sdk.bridge.TtDownloadCallback;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下载工具类
 */
public class DownloadUtils {

    /**
     * 待回调下载信息管理：使用SharedPreferences + JSONArray存储待回调广告信息
     * 每项为一个JSON对象，包含package_name、download_timestamp及传入的广告信息
     * 列表按download_timestamp降序排列
     */

    // SharedPreferences key名
    private static final String ORDERED_UNINSTALL_LIST_KEY = "ordered_uninstall_list";

    /**
     * 添加下载信息
     * @param packageName 包名
     * @param data 广告相关信息
     */
    public static void addUninstallInfo(String packageName,
                                        Map<String, String> data) {
        // A package that is already installed is never recorded, and a null data map is rejected
        // outright rather than treated as empty.
        if (TextUtils.isEmpty(packageName) || data == null || PkgInstallUtils.isAPKInstalled(packageName)) {
            return;
        }

        try {

            // Only entries with a non-null key and value are copied, and the caller's map is left
            // untouched by the keys added below.
            HashMap<String, String> safe = new HashMap<>();
            for (Map.Entry<String, String> e : data.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) safe.put(e.getKey(), e.getValue());
            }

            // 如果download_timestamp为空，自动添加当前时间戳
            if (TextUtils.isEmpty(safe.get("download_timestamp"))) {
                // A caller-supplied timestamp is kept as given, so the new entry is placed by that
                // value and not by insertion order.
                safe.put("download_timestamp", String.valueOf(System.currentTimeMillis()));
            }

            // 添加包名到数据中
            safe.put("package_name", packageName);

            // The package_name put above overrides any same-named key from data, and
            // buildOrderedList drops an earlier entry for this package, so re-adding a package
            // moves it rather than duplicating it.
            SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext());
            JSONArray orderedList = getOrderedList(sp);
            JSONArray newList = buildOrderedList(orderedList, packageName, safe);
            sp.putString(ORDERED_UNINSTALL_LIST_KEY, newList.toString());

        } catch (Exception e) {
        }
    }

    /**
     * 移除下载信息
     * @param packageName 包名
     */
    public static void removeUninstallInfo(String packageName) {
        if (TextUtils.isEmpty(packageName)) return;
        try {
            // 更新有序队列
            SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext());
            JSONArray ordered = getOrderedList(sp);
            for (int i = 0; i < ordered.length(); i++) {
                JSONObject o = ordered.getJSONObject(i);
                if (packageName.equals(o.optString("package_name"))) {
                    // Only the first match is removed, which is enough for entries written by
                    // addUninstallInfo because those are unique per package.
                    ordered.remove(i);
                    break;
                }
            }
            // The list is written back even when nothing matched.
            sp.putString(ORDERED_UNINSTALL_LIST_KEY, ordered.toString());
        } catch (Exception e) {
        }
    }


    /**
     * 获取有序卸载列表中的最新可用应用信息
     * 按下载时间倒序遍历，检查APK安装状态，返回第一个可用信息
     *
     * @return 返回最新可用的应用信息，包含包名和对应的广告信息，如果没有可用信息则返回null
     */
    public static Map.Entry<String, HashMap<String, String>> getLatestUninstallEntry() {
        // Index 0 holds the newest download, so the first qualifying entry is the most recent one.
        try {
            SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext());
            JSONArray orderedList = getOrderedList(sp);

            // 按下载时间倒序遍历（最新的在前面）
            for (int i = 0; i < orderedList.length(); i++) {
                JSONObject o = orderedList.getJSONObject(i);
                String packageName = o.optString("package_name");
                // Entries without a package name are skipped but stay in the stored list.
                if (TextUtils.isEmpty(packageName)) {
                    // 包名为空，跳过
                    continue;
                }

                if (PkgInstallUtils.isAPKInstalled(packageName)) {
                    // APK已安装，从列表中删除并继续检查下一个
                    removeUninstallInfo(packageName);
                    // The stored list was already rewritten by removeUninstallInfo, and the local
                    // copy must drop the same element so the walk continues over matching data.
                    orderedList.remove(i);
                    // 由于删除了一个元素，需要调整索引
                    i--;
                    // Example: for [A, B] with A installed, A is removed at index 0 and i becomes
                    // -1, so the next pass reads B at index 0 instead of skipping it.
                    continue;
                }

                // APK不存在，返回这个可用的应用信息
                HashMap<String, String> dataInfo = toMap(o);
                // The returned map also contains the package_name and download_timestamp keys
                // alongside the ad fields.
                return new AbstractMap.SimpleEntry<>(packageName, dataInfo);
            }
        } catch (Exception e) {
        }
        // Null means no entry for an uninstalled package was found, or an exception occurred.
        return null;
    }

    // 解析下载时间戳（毫秒）
    private static long parseDownloadTs(HashMap<String, String> info) {
        if (info == null || info.isEmpty()) return 0L;
        String ts = info.get("download_timestamp");
        return parseDownloadTsString(ts);
    }

    private static long parseDownloadTsFromJson(JSONObject o) {
        if (o == null) return 0L;
        // optString gives an empty string for a missing key, which parses to 0.
        String ts = o.optString("download_timestamp");
        return parseDownloadTsString(ts);
    }

    private static long parseDownloadTsString(String ts) {
        // Empty or non-numeric timestamps become 0, so such entries sort as the oldest.
        if (TextUtils.isEmpty(ts)) return 0L;
        try {
            return Long.parseLong(ts);
        } catch (Exception ignore) {
            return 0L;
        }
    }

    // 获取有序列表
    private static JSONArray getOrderedList(SharedPreferencesHelper sp) {
        if (sp == null) return new JSONArray();
        try {
            // Stored text that is not a valid array yields an empty list, and the next write
            // replaces it.
            String json = sp.getString(ORDERED_UNINSTALL_LIST_KEY, "[]");
            if (TextUtils.isEmpty(json)) return new JSONArray();
            return new JSONArray(json);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    // 按时间降序插入（最新在最前）
    private static JSONArray buildOrderedList(JSONArray src, String packageName, HashMap<String, String> info) {
        // A new array is built, so src is only read and never changed.
        JSONArray out = new JSONArray();
        JSONArray arr = src != null ? src : new JSONArray();
        long ts = parseDownloadTs(info);
        boolean inserted = false;
        JSONObject newObj = new JSONObject(info);
        for (int i = 0; i < arr.length(); i++) {
            // An element that is not a JSON object throws here and is dropped from the rebuilt
            // list.
            try {
                JSONObject o = arr.getJSONObject(i);
                if (packageName.equals(o.optString("package_name"))) {
                    // 已存在则跳过原有项，稍后统一插入
                    continue;
                }
                // 插在比它时间小的元素之前
                if (!inserted && ts > parseDownloadTsFromJson(o)) {
                    // The new item goes before the first entry with a strictly smaller timestamp.
                    // Example: with existing [300, 100], a new 200 gives [300, 200, 100], and a
                    // new 300 gives [300, 300(new), 100], after the equal entry.
                    out.put(newObj);
                    inserted = true;
                }
                out.put(o);
            } catch (Exception ex) {
                // skip broken items
            }
        }
        // With an empty list or no older entry, the new item is appended at the end.
        if (!inserted) {
            out.put(newObj);
        }
        return out;
    }

    // 将JSONObject转换为HashMap<String, String>
    private static HashMap<String, String> toMap(JSONObject o) {
        HashMap<String, String> map = new HashMap<>();
        if (o == null) return map;
        java.util.Iterator<String> it = o.keys();
        while (it.hasNext()) {
            String k = it.next();
            // optString turns non-string JSON values into their string form.
            map.put(k, o.optString(k));
        }
        return map;
    }

    // 根据包名获取一条卸载信息
    public static HashMap<String, String> getUninstallInfo(String packageName) {
        // Only the first entry for the package is returned, and null means none was found or an
        // error occurred.
        if (TextUtils.isEmpty(packageName)) return null;
        try {
            SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext());
            JSONArray arr = getOrderedList(sp);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                if (packageName.equals(o.optString("package_name"))) {
                    return toMap(o);
                }
            }
        } catch (Exception ignore) {}
        return null;
    }

    /**
     * 检查应用是否有GDT下载信息
     * @param context 上下文
     * @param packageName 包名
     * @return 是否有GDT下载信息
     */
    public static boolean hasGDTDownloadInfo(Context context, String packageName) {
        try {
            // String concatenation makes a null package name look up the key "gdt_download_null".
            String key = "gdt_download_" + packageName;
            HashMap<String, String> gdtInfo =
                    SharedPreferencesHelper.getInstance(context).getHashMap(key);
            // Only a stored non-empty map counts as download info.
            return gdtInfo != null && !gdtInfo.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检查应用是否有TT下载信息
     * @param context 上下文
     * @param packageName 包名
     * @return 是否有TT下载信息
     */
    public static boolean hasTTDownloadInfo(Context context, String packageName) {
        try {
            String key = "tt_download_" + packageName;
            HashMap<String, String> ttInfo =
                    SharedPreferencesHelper.getInstance(context).getHashMap(key);
            // Same rule as for GDT: only a non-empty map under the "tt_" key counts.
            return ttInfo != null && !ttInfo.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取包名的最近下载来源（GDT或TT）
     * @param context 上下文
     * @param packageName 包名
     * @return "gdt"、"tt"或null（如果都没有或发生异常）
     */
    private static String getLatestDownloadSource(Context context, String packageName) {
        // Both maps are read again here, even though installApp has already checked that they
        // exist.
        try {
            // 获取TT下载信息
            String ttKey = "tt_download_" + packageName;
            HashMap<String, String> ttInfo =
                    SharedPreferencesHelper.getInstance(context).getHashMap(ttKey);

            // 获取GDT下载信息
            String gdtKey = "gdt_download_" + packageName;
            HashMap<String, String> gdtInfo =
                    SharedPreferencesHelper.getInstance(context).getHashMap(gdtKey);

            // 检查下载信息是否存在
            boolean hasTTInfo = ttInfo != null && !ttInfo.isEmpty();
            boolean hasGDTInfo = gdtInfo != null && !gdtInfo.isEmpty();

            // 如果只有一种下载信息，直接返回
            if (hasTTInfo && !hasGDTInfo) {
                return "tt";
            } else if (hasGDTInfo && !hasTTInfo) {
                return "gdt";
            } else if (!hasTTInfo && !hasGDTInfo) {
                return null;
            }

            // 两种都有，比较下载时间
            // A missing timestamp or one that fails to parse counts as 0, so that source loses the
            // comparison unless both are 0.
            long ttTimestamp = 0;
            long gdtTimestamp = 0;

            try {
                String ttTs = ttInfo.get("download_timestamp");
                ttTimestamp = ttTs != null ? Long.parseLong(ttTs) : 0;
            } catch (Exception e) {
            }

            try {
                String gdtTs = gdtInfo.get("download_timestamp");
                gdtTimestamp = gdtTs != null ? Long.parseLong(gdtTs) : 0;
            } catch (Exception e) {
            }


            // 返回下载时间较晚的来源
            if (ttTimestamp >= gdtTimestamp) {
                // A tie goes to "tt", so when both timestamps are missing the result is "tt".
                return "tt";
            } else {
                return "gdt";
            }

        } catch (Exception e) {
            // Null here makes installApp install nothing, even though both sources were recorded.
            return null;
        }
    }

    /**
     * 安装应用（自动处理包名冲突）
     * @param context 上下文
     * @param packageName 包名
     */
    public static void installApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        try {
            // 已安装则无需任何操作
            if (PkgInstallUtils.isAPKInstalled(packageName)) {
                return;
            }

            boolean hasGDTInfo = hasGDTDownloadInfo(context, packageName);
            boolean hasTTInfo = hasTTDownloadInfo(context, packageName);

            // 如果两种下载信息都存在，选择最新的
            if (hasGDTInfo && hasTTInfo) {
                // Only a "gdt" or "tt" result leads to an install; null installs nothing.
                String latestSource = getLatestDownloadSource(context, packageName);
                if ("gdt".equals(latestSource)) {
                    GdtAdapter.installApk(packageName);
                } else if ("tt".equals(latestSource)) {
                    TtAdapter.installApk(context, packageName, false);
                }
            } else if (hasGDTInfo) {
                // 只有GDT下载信息
                GdtAdapter.installApk(packageName);
            } else if (hasTTInfo) {
                // 只有TT下载信息
                TtAdapter.installApk(context, packageName, false);
            } else {
                // 如果都没有下载信息，则不处理
            }

        } catch (Exception e) {
        }
    }

    /**
     * 检查包源是否允许回调
     * @param source 包源
     * @return 是否允许回调
     */
    public static boolean isSourceAllowed(String source) {
        try {
            // An empty source is rejected before the configuration is consulted.
            if (TextUtils.isEmpty(source)) {
                return false;
            }

            // 获取配置的允许来源列表
            com.lannevel.adx.sdk.LiquidAdManager adxManager = AdTool.getAdTool().getAdxManager();
            if (adxManager == null) {
                return false;
            }

            java.util.List<String> allowedSources = adxManager.getUninstall_pkg_source();
            if (allowedSources == null || allowedSources.isEmpty()) {
                return false;
            }

            // The match is exact and case-sensitive, using List.contains.
            return allowedSources.contains(source);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 初始化下载监听器
     */
    public static void initDownloadListeners(Activity activity) {
        // GdtAdapter.init runs unconditionally, and if it throws, DownloadMonitor.start is
        // skipped.
        try {
            // 初始化广点通下载监听器
            GdtAdapter.init(activity);
            // 注册头条下载监听器（根据配置的来源动态注册）
            try {
                // The inner try keeps a failed TT registration from preventing
                // DownloadMonitor.start.
                if (isSourceAllowed("tt")) {
                    TTAdSdk.getAdManager().register(new TtDownloadCallback(activity));
                }
            } catch (Exception e) {
            }
            // 启动应用包监控
            DownloadMonitor.start();
        } catch (Exception e) {
        }
    }
}
