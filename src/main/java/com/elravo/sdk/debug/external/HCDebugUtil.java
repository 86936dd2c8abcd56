/*
 * Stores debug ad settings in one private SharedPreferences file and answers from them which ad
 * scenes are enabled. Every write is a putString on one cached Editor followed by apply, and every
 * read goes through one cached SharedPreferences; both are created lazily from the first Context
 * passed. The scene checks combine the stored API type and scene: "hc_api" enables every scene,
 * "native_api" enables only the scene whose string was stored, and any other type, null included,
 * enables none. Query params are stored as a JSON object string and read back through an in-memory
 * map that init and clearQueryParamsCache discard.
 */
package com.elravo.sdk.debug.external;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class HCDebugUtil {

    public static final String SP_NAME = "sp_noah_hc_debug";

    public static final String KEY_SELECT_OPTION = "key_debug_hc_select_option";

    /**
     * API类型 key
     */
    private static final String KEY_HC_API_TYPE = "key_debug_hc_api_type";

    /**
     * One Editor is shared by all writers, so pending puts from any method are committed together
     * by whichever apply runs next.
     */
    private static volatile SharedPreferences.Editor editor;
    private static volatile SharedPreferences sharedPreferences;

    /**
     * Double-checked locking on volatile fields: the first caller's Context fixes the prefs
     * instance, and later contexts are not used.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        if (sharedPreferences == null) {
            synchronized (HCDebugUtil.class) {
                if (sharedPreferences == null) {
                    sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                }
            }
        }
        return sharedPreferences;
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        if (editor == null) {
            synchronized (HCDebugUtil.class) {
                if (editor == null) {
                    editor = getSharedPreferences(context).edit();
                }
            }
        }
        return editor;
    }


    /*********** HC Debug - Api Config 配置 **************/

    private static final String KEY_HC_DEBUG_API_CONFIG = "key_debug_hc_api_config_data";

    public static void applyHCDebugApiConfig(Context context, String data) {
        getEditor(context).putString(KEY_HC_DEBUG_API_CONFIG, data);
        getEditor(context).apply();
    }

    public static String getHCDebugApiConfig(Context context) {
        return getSharedPreferences(context).getString(KEY_HC_DEBUG_API_CONFIG, null);
    }

    private static boolean isNativeApi(Context context) {
        return "native_api".equals(getHCDebugApiType(context));
    }

    private static boolean isHcApi(Context context) {
        return "hc_api".equals(getHCDebugApiType(context));
    }

    /**
     * Native Api的场景类型 key
     */
    private static final String KEY_HC_SCENE_TYPE = "key_debug_hc_scene_type";

    /**
     * 设置返回的场景类型
     */

    public static void applyHCDebugSceneType(Context context, String data) {
        getEditor(context).putString(KEY_HC_SCENE_TYPE, data);
        getEditor(context).apply();
    }

    private static String getSceneType(Context context) {
        return getSharedPreferences(context).getString(KEY_HC_SCENE_TYPE, null);
    }

    /**
     * HC Api 直接返回 true；Native Api 判断是否设置了对应的场景
     */
    public static boolean isHCDebugNativeApiSplashEnable(Context context) {
        if (isHcApi(context)) {
            return true;
        }

        // Example: with type "native_api" and scene "native_scene_reward_video", this check
        // returns false and the reward video check returns true.
        if (!isNativeApi(context)) {
            return false;
        }

        return "native_scene_splash".equals(getSceneType(context));
    }

    public static boolean isHCDebugNativeApiRewardVideoEnable(Context context) {
        if (isHcApi(context)) {
            return true;
        }

        if (!isNativeApi(context)) {
            return false;
        }
        return "native_scene_reward_video".equals(getSceneType(context));
    }

    public static boolean isHCDebugNativeApiInterstitialEnable(Context context) {
        if (isHcApi(context)) {
            return true;
        }

        if (!isNativeApi(context)) {
            return false;
        }

        return "native_scene_interstitial".equals(getSceneType(context));
    }
    public static boolean isHCDebugNativeApiNativeEnable(Context context) {
        if (isHcApi(context)) {
            return true;
        }

        if (!isNativeApi(context)) {
            return false;
        }

        return "native_scene_native".equals(getSceneType(context));
    }

    /*********** HC Debug - Api - 初始化查询参数 **************/

    private static final String KEY_HC_API_INITIALLY_QUERY_PARAMS = "key_debug_hc_api_initially_query_params";

    /**
     * Cache of the stored query params; it is not updated by applyHCDebugApiInitiallyQueryParams,
     * so writers call clearQueryParamsCache (AdTestActivity does on save) to make the new values
     * seen.
     */
    private static volatile Map<String, String> queryParams;

    /**
     * Writes the map as one JSON object string. If building it throws, nothing is put but apply
     * still runs, so only other pending edits are committed.
     */
    public static void applyHCDebugApiInitiallyQueryParams(Context context, Map<String, String> config) {
        if (config != null) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                getEditor(context).putString(KEY_HC_API_INITIALLY_QUERY_PARAMS, jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getEditor(context).putString(KEY_HC_API_INITIALLY_QUERY_PARAMS, null);
        }
        getEditor(context).apply();
    }

    /**
     * Loads once per cache lifetime and hands back a copy, so callers can change the result
     * without touching the cache.
     */
    public static Map<String, String> getHCDebugApiQueryParams(Context context) {
        if (queryParams == null) {
            loadQueryParams(context);
        }
        // Still null if clearQueryParamsCache ran between the load and this read.
        return queryParams != null ? new HashMap<>(queryParams) : null;
    }

    /**
     * Reads every key of the stored object into a HashMap of strings, e.g. stored
     * {"a":"1","b":"2"} loads as a=1 and b=2. Missing or unparsable data yields an empty map,
     * which is cached too, so nothing is reread until the cache is cleared.
     */
    private static void loadQueryParams(Context context) {
        if (queryParams == null) {
            synchronized (HCDebugUtil.class) {
                if (queryParams == null) {
                    String data = getSharedPreferences(context).getString(KEY_HC_API_INITIALLY_QUERY_PARAMS, null);
                    if (data != null) {
                        try {
                            JSONObject object = new JSONObject(data);
                            Map<String, String> map = new HashMap<>();
                            Iterator<String> it = object.keys();
                            while (it.hasNext()) {
                                String key = it.next();
                                String value = object.getString(key);
                                map.put(key, value);
                            }
                            queryParams = map;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (queryParams == null) {
                        queryParams = new HashMap<>(1);
                    }
                }
            }
        }
    }

    /*********** HC Debug - Select - 当前选择的执行的调试 **************/

    public static void applyHCDebugSelectOption(Context context, String data) {
        getEditor(context).putString(KEY_SELECT_OPTION, data);
        getEditor(context).apply();
    }

    /*********** HC Debug - api type HC还是 Native Api **************/


    public static void applyHCDebugApiType(Context context, String data) {
        getEditor(context).putString(KEY_HC_API_TYPE, data);
        getEditor(context).apply();
    }

    /**
     * Null when no type was stored, which makes every scene check return false.
     */
    public static String getHCDebugApiType(Context context) {
        return getSharedPreferences(context).getString(KEY_HC_API_TYPE, null);
    }

    /**
     * Called when the debug screen opens: readers load the stored query params afresh.
     */
    public static void init() {
        clearQueryParamsCache();
    }

    public static void clearQueryParamsCache() {
        queryParams = null;
    }
}
