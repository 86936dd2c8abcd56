/*
 * Singleton that loads render protocol JSON and builds the template lists used for rendering.
 * Construction registers download callbacks for two protocol resources and loads any local copies
 * into jsonCache, keyed by file name. loadRenderProtocol parses a mediation bean from the config
 * string and a global bean from the cached protocol or a bundled asset, then links mediation
 * templates to global templates with the same id. getTemplate and getTemplates prefer mediation
 * templates over global ones. loadGlobalConfig passes a parsed protocol straight to LayoutEngine
 * instead. A config value of 1 for the file switch turns off file loading and cache lookups.
 */
package com.elravo.sdk.render;

import android.text.TextUtils;

import com.elravo.baseutil.FileUtil;
import com.elravo.baseutil.StringUtil;
import com.elravo.external.fastjson.JSON;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.business.engine.EngineContext;
import com.elravo.sdk.business.extendres.ExtendResCallback;
import com.elravo.sdk.business.extendres.ExtendResManager;
import com.elravo.sdk.business.extendres.ExtendResPathUtil;
import com.elravo.sdk.render.data.NoahRenderBean;
import com.elravo.sdk.render.data.NoahRenderGlobalBean;
import com.elravo.sdk.render.data.RenderBeanWrapper;
import com.elravo.sdk.service.ProtocolSwitch;
import com.elravo.sdk.service.ServiceLocator;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 数据引擎
 */
public class DataEngine {

    /**
     * Keyed by File.getName() in loadRuleFile, so getProtocolJson finds an entry only when the
     * resource file is named exactly after the protocol. It is a ConcurrentHashMap, so puts from
     * download callbacks and gets from readers need no extra lock.
     */
    private volatile Map<String, JSONObject> jsonCache;

    /**
     * Replaced on each loadRenderProtocol call and read through synchronized getters; null until
     * the first successful parse.
     */
    private NoahRenderGlobalBean mediationBean;

    private NoahRenderGlobalBean globalBean;

    private DataEngine() {
        init();
    }

    private void init() {
        // The map has to exist before initProtocol runs, because loadRuleFile writes into it.
        jsonCache = new ConcurrentHashMap<>();

        // A disabled switch only logs here; initProtocol still registers the callbacks, and the
        // loads inside return early.
        if (isSwitchDisabled()) {
            RunLog.d("DataEngine", "DataEngine ,rule dict init, switch is disable");
        }
        initProtocol("noah_component_protocol");
        initProtocol("noah_render_global_protocol");

    }


    public void loadGlobalConfig(AdEngineContext adEngineContext) {
        // The sources are tried in order: config string, then cached protocol, then asset file.
        // Parse errors are logged and nothing is passed on. An exception thrown inside
        // parseTemplates is caught here too.
        if (!ProtocolSwitch.isRenderProtocolEnabled(adEngineContext)) {

            RunLog.i("DataEngine", "enableNoahRenderProtocol is false, check  noah_render_protocol");
            return;
        }
        String json = adEngineContext.getConfigString("noah_render_global_config", "");
            if (TextUtils.isEmpty(json)) {
            json = getProtocolJson("noah_render_global_protocol");
        }
        if (TextUtils.isEmpty(json)) {
            json = FileUtil.readAssetFile(EngineContext.getApplicationContext(), "noah_render_global_protocol");
        }

        try {
            NoahRenderGlobalBean globalRenderBean = JSON.parseObject(json, NoahRenderGlobalBean.class);
            if (globalRenderBean != null) {
                LayoutEngine.getInstance().parseTemplates(globalRenderBean, adEngineContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RunLog.e("DataEngine", "convertToRenderBean error: " + e.getMessage());
        }

    }


    private void initProtocol(final String coreProtocolName) {

        // A finished download reloads the file with isReload true, which replaces the cache entry
        // for that name. The current local file is then loaded once right away.
        ExtendResManager.getInstance().registerCallback(coreProtocolName, new ExtendResCallback() {
            @Override
            public void onDownloadSuccess(String localPath) {
                if (isSwitchDisabled()) {
                    RunLog.d("DataEngine", "DataEngine ,rule dict download success, switch is disable");
                    return;
                }
                RunLog.d("DataEngine", "DataEngine ,rule dict download success, reload file");
                loadRuleFile(new File(localPath), true);
            }
        });
        String filePath = ExtendResPathUtil.getResPath(coreProtocolName);
        File file = new File(filePath);
        loadRuleFile(file, false);
    }

    /**
     * 获取协议的解析结果
     *
     * @param protocolName 协议名
     * @return 协议的json格式字符串
     */
    private String getProtocolJson(String protocolName) {

        // With the switch disabled this returns an empty string, so callers fall back to the
        // asset.
        if (isSwitchDisabled()) {
            RunLog.d("DataEngine", "DataEngine ,rule dict init, switch is disable");
            return "";
        }
        JSONObject protocolRoot = jsonCache.get(protocolName);
        RunLog.i("DataEngine", protocolName + " convertToRenderBean, jsonObject: " + protocolRoot);
        return protocolRoot != null ? protocolRoot.toString() : "";

    }

    private void loadRuleFile(File ruleDictFile, boolean isReload) {
        if (isSwitchDisabled()) {
            RunLog.d("DataEngine", "DataEngine" + (isReload ? ", reload" : ", load") + " ,switch is disable");
            return;
        }

        // A missing file, empty content or invalid JSON leaves any existing cache entry unchanged.
        // Throwable is caught, so even errors do not leave this method.
        if (!FileUtil.isFileExist(ruleDictFile)) {
            RunLog.d("DataEngine", "DataEngine" + (isReload ? ", reload" : ", load") + " ,rule dict file is not exist");
            return;
        }
        long beg = System.currentTimeMillis();
        String fileContent = FileUtil.readFile(ruleDictFile);
        RunLog.d("DataEngine", "DataEngine" + (isReload ? ", reload" : ", load") + " ,file: " + ruleDictFile.getName() + " , cost: " + (System.currentTimeMillis() - beg));
        try {
            if (StringUtil.isNotEmpty(fileContent)) {
                JSONObject jsonObject = new JSONObject(fileContent);
                jsonCache.put(ruleDictFile.getName(), jsonObject);
            } else {
                RunLog.w("DataEngine", "DataEngine" + (isReload ? ", reload" : ", load") + " ,file is empty, name: " + ruleDictFile.getName());
            }
        } catch (Throwable e) {
            RunLog.e("DataEngine", "DataEngine" + (isReload ? ", reload" : ", load") + " ,error, name: " + ruleDictFile.getName(), e);
        }
    }

    private boolean isSwitchDisabled() {
        int switchVal = ServiceLocator.getAdContext().getConfig().getInt("noah_component_protocol_file_enable", 0);
        // The switch counts as disabled only at the value 1; the default of 0 keeps file loading
        // on.
        return switchVal == 1;
    }


    /*****************************统一管理规则*****************************/


    public synchronized void loadRenderProtocol(AdEngineContext adEngineContext) {

        // Synchronized with the template getters, so readers never see one bean replaced while the
        // other is still old. Each call replaces both beans.
        if (!ProtocolSwitch.isRenderProtocolEnabled(adEngineContext)) {

            RunLog.i("DataEngine", "enableNoahRenderProtocol is false, check  noah_render_protocol");
            return;
        }

        // null when the config string is empty or does not parse, in which case mergeTemplates
        // does nothing and the global templates are used.
        mediationBean = parseMediationBean(adEngineContext);
        RunLog.i("DataEngine", "mediationRenderBean: " + mediationBean);

        globalBean = parseGlobalBean();
        RunLog.i("DataEngine", "globalRenderBean: " + globalBean);

        mergeTemplates(mediationBean, globalBean);

    }

    /**
     * mediation takes global's version when it has none. Each mediation template whose id matches a global
     * template is wrapped with it. A null entry in either list stops the whole merge, not just
     * that item.
     */
    private void mergeTemplates(NoahRenderGlobalBean mediation, NoahRenderGlobalBean global) {
        if (mediation == null || global == null) {
            return;
        }
        if (mediation.version == null) {
            mediation.version = global.version;
        }
        if (mediation.templates != null && global.templates != null) {
            for (NoahRenderBean mediationTemplate : mediation.templates) {
                if (mediationTemplate == null) {
                    return;
                }
                for (NoahRenderBean globalTemplate : global.templates) {
                    if (globalTemplate == null) {
                        return;
                    }
                    // For example, a mediation template 103 with a global template 103 gets a
                    // wrapper around the global one. If the global list holds the same id twice,
                    // the later entry wins, because setWrapper runs for each match.
                    if (mediationTemplate.templateId == globalTemplate.templateId) {
                        mediationTemplate.setWrapper(new RenderBeanWrapper(globalTemplate));
                    }
                }
            }
        }

    }

    public List<NoahRenderBean> getTemplates() {
        List<NoahRenderBean> mediationTemplates = getMediationTemplates();
        // A mediation list is returned whenever it is non-null, even when empty; for example, an
        // empty mediation list hides all global templates.
        if (mediationTemplates != null) {
            return mediationTemplates;
        }
        return getGlobalTemplates();

    }

    public NoahRenderBean getTemplate(int templateId) {
        List<NoahRenderBean> mediationTemplates = getMediationTemplates();
        NoahRenderBean mediationTemplate = findTemplate(templateId, mediationTemplates);

        List<NoahRenderBean> globalTemplates = getGlobalTemplates();
        NoahRenderBean globalTemplate = findTemplate(templateId, globalTemplates);
        // A new wrapper is built on every call. When the global list has no matching id, the
        // wrapper is built around null.
        if (mediationTemplate != null) {
            mediationTemplate.setWrapper(new RenderBeanWrapper(globalTemplate));
            return mediationTemplate;
        } else {
            return globalTemplate;
        }
    }

    private static NoahRenderBean findTemplate(int templateId, List<NoahRenderBean> templates) {
        if (templates != null) {
            // Null entries are skipped and the first entry with the id wins.
            for (NoahRenderBean renderBean : templates) {
                if (renderBean == null) {
                    continue;
                }
                if (renderBean.templateId == templateId) {
                    return renderBean;
                }
            }
        }
        return null;
    }

    public synchronized List<NoahRenderBean> getMediationTemplates() {
        if (mediationBean != null) {
            return mediationBean.templates;
        }
        return null;
    }

    private synchronized List<NoahRenderBean> getGlobalTemplates() {
        if (globalBean != null) {
            return globalBean.templates;
        }
        return null;
    }


    private NoahRenderGlobalBean parseGlobalBean() {
        // Same fallback as loadGlobalConfig, except that the config string is not consulted here.
        String json = getProtocolJson("noah_render_global_protocol");
        if (TextUtils.isEmpty(json)) {
            json = FileUtil.readAssetFile(EngineContext.getApplicationContext(), "noah_render_global_protocol");
        }


        try {
            return JSON.parseObject(json, NoahRenderGlobalBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            RunLog.e("DataEngine", "convertToRenderBean error: " + e.getMessage());
        }
        return null;
    }

    private static NoahRenderGlobalBean parseMediationBean(AdEngineContext adEngineContext) {
        String json = adEngineContext.getConfigString("noah_render_global_config", "");
        // Only the config string is used; an empty string returns null without parsing.
        if (!TextUtils.isEmpty(json)) {
            try {
                return JSON.parseObject(json, NoahRenderGlobalBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                RunLog.e("DataEngine", "convertToRenderBean error: " + e.getMessage());
            }
        }

        return null;
    }

    static class InstanceHolder {
        /**
         * The first getInstance runs the constructor, which reads config through ServiceLocator
         * and touches files, so ServiceLocator must be ready before that first call.
         */
        static DataEngine instance = new DataEngine();
    }

    public static DataEngine getInstance() {
        return InstanceHolder.instance;
    }
}
