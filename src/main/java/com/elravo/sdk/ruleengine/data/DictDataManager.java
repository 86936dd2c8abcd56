/*
 * Caches JSON dictionaries parsed from downloadable resource files, keyed by file name. init
 * registers a download callback for the common dictionary resource that reloads the file. Then, if
 * the config switch is on, init loads the copy already on disk. getDictData reads one keyed object
 * from a cached file. Loading and reloading only happen while the switch is on, and a failed load
 * leaves the previously cached object in place.
 */
package com.elravo.sdk.ruleengine.data;

import com.elravo.baseutil.FileUtil;
import com.elravo.baseutil.StringUtil;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.extendres.ExtendResCallback;
import com.elravo.sdk.business.extendres.ExtendResManager;
import com.elravo.sdk.business.extendres.ExtendResPathUtil;
import com.elravo.sdk.service.ServiceLocator;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 字典数据
 */
public class DictDataManager {

    /**
     * Keyed by the bare file name, so reloading a file with the same name replaces the object
     * parsed before.
     */
    private Map<String, JSONObject> dictCache = new ConcurrentHashMap<>();

    private static final class SingletonHolder {
        private static final DictDataManager instance = new DictDataManager();
    }

    private DictDataManager() {
    }

    public static DictDataManager getInstance() {
        return DictDataManager.SingletonHolder.instance;
    }

    void init() {
        // The callback is registered even when the switch is off. It checks the switch again at
        // download time, so turning the switch on later lets the next download take effect without
        // calling init again.
        ExtendResManager.getInstance().registerCallback("rule_engine_common_dict", new ExtendResCallback() {
            @Override
            public void onDownloadSuccess(String path) {
                if (!isEnabled()) {
                    RunLog.d("Noah-RuleEngine", "rule_dict_data_manager ,rule dict download success, switch is disable");
                    return;
                }
                RunLog.d("Noah-RuleEngine", "rule_dict_data_manager ,rule dict download success, reload file");
                reloadFile(new File(path));
            }
        });

        if (!isEnabled()) {
            RunLog.d("Noah-RuleEngine", "rule_dict_data_manager ,rule dict init, switch is disable");
            return;
        }

        // Loads the copy of the dictionary already present at startup, before any new download
        // arrives.
        String path = ExtendResPathUtil.getResPath("rule_engine_common_dict");
        loadFile(new File(path), false);
    }

    /**
     * A missing file, a disabled switch, empty content or invalid JSON each leave the cache
     * unchanged and only log. The cost logged covers the file read alone, not the parse. The
     * reload flag changes only the log text.
     */
    private void loadFile(File file, boolean reload) {
        if (!FileUtil.isFileExist(file)) {
            RunLog.d("Noah-RuleEngine", "rule_dict_data_manager" + (reload ? ", reload" : ", load") + " ,rule dict file is not exist");
            return;
        }
        if (!isEnabled()) {
            RunLog.d("Noah-RuleEngine", "rule_dict_data_manager" + (reload ? ", reload" : ", load") + " ,switch is disable");
            return;
        }
        long now = System.currentTimeMillis();
        String content = FileUtil.readFile(file);
        RunLog.d("Noah-RuleEngine", "rule_dict_data_manager" + (reload ? ", reload" : ", load") + " ,file: " + file.getName() + " , cost: " + (System.currentTimeMillis() - now));
        try {
            if (StringUtil.isNotEmpty(content)) {
                JSONObject object = new JSONObject(content);
                dictCache.put(file.getName(), object);
            } else {
                RunLog.w("Noah-RuleEngine", "rule_dict_data_manager" + (reload ? ", reload" : ", load") + " ,file is empty, name: " + file.getName());
            }
        } catch (Throwable e) {
            RunLog.e("Noah-RuleEngine", "rule_dict_data_manager" + (reload ? ", reload" : ", load") + " ,error, name: " + file.getName(), e);
        }
    }

    public void reloadFile(File file) {
        loadFile(file, true);
    }

    /**
     * Never returns null. A missing file entry, a missing key, or a value that is not a JSON
     * object all yield a fresh empty JSONObject, because optJSONObject returns null in those
     * cases.
     */
    JSONObject getDictData(String fileName, String key) {
        JSONObject fileData = dictCache.get(fileName);
        JSONObject data = null;
        if (fileData != null) {
            data = fileData.optJSONObject(key);
        }
        if (data == null) {
            data = new JSONObject();
            RunLog.w("Noah-RuleEngine", "rule_dict_data_manager,getDictData error, not found file, fileName: " + fileName + " , key: " + key);
        }
        return data;
    }

    private boolean isEnabled() {
        // An unset value defaults to 1 (enabled); any other number disables loading.
        return ServiceLocator.getAdContext().getConfig().getInt("rule_dict_file_enable", 1) == 1;
    }

}
