/*
 * Removes ad networks from the send list according to app-side settings: unsupported ad detail
 * type, a global block list from the SDK config, a real-time block set from a global callback, a
 * per-request block_adn_id_list in appParams, and a per-request allow set specifyAdnList. Three
 * further checks (splash switch, cache, third-party splash stop) run only when the request is
 * neither demand nor extra-load, and at most one of them blocks an entry. Rejected entries are
 * collected through addBlockedAdn and removed from data.adnList after the loop.
 */
package com.elravo.sdk.business.component.biz.adsend;

import android.text.TextUtils;

import com.elravo.api.ICustomAdnLevelDelegate;
import com.elravo.api.IRealTimeDataCallback;
import com.elravo.baseutil.StringUtil;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.component.base.ComponentConfig;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.AdDetailTypeChecker;
import com.elravo.sdk.service.ServiceLocator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;

/**
 * app 选择的adn过滤
 */
class AppSelectAdnComponent extends AdnFilterComponent {

    @Override
    public void filterAdns(AdEngineContext context, JSONObject bindingParams, AdnSendContext data) {
        // Collects rejected entries so that data.adnList is not changed while the loop below
        // iterates it.
        final ArrayList<AdnInfo> filterList = new ArrayList<>();
        // 判断是否启用本地adn屏蔽
        boolean enableLocalAdnBlock = ComponentConfig.getInt(bindingParams, context.getSlotKey(), "noah_enable_local_adn_block", 1) == 1;
        //全局adn屏蔽列表
        final String[] globalBlockIdList = StringUtil.split((String) ReflectInvoker.invokeMethod(ServiceLocator.getAdContext().getSdkConfig(),
                new Object[0], "com.elravo.api.SdkConfig", "getBlockAdnList", "()Ljava/lang/String;"), ",");
        //app指定的广告位屏蔽列表
        final String[] appSlotKeyBlockIdList = getBlockAdnIdList(context);

        // Defaults to -1 when the slot has no value, so the flag handed to the delegate is true
        // only when the config explicitly sets 1.
        boolean enableMarketPreAlert = ComponentConfig.getInt(bindingParams, context.getSlotKey(), "adm_market_high_prority", -1) == 1;
        boolean needCreate;
        ICustomAdnLevelDelegate levelCreateDelegate = (ICustomAdnLevelDelegate) ReflectInvoker.getField(context.getRequestInfo(),
                "com.elravo.api.RequestInfo", "levelCreateDelegate", "Lcom/elravo/api/ICustomAdnLevelDelegate;");
        // Without an app-supplied level delegate, needCreate stays true, which makes
        // isBlockedByCache return false for every entry. With a delegate, the delegate's answer
        // for enableMarketPreAlert decides.
        if (levelCreateDelegate != null) {
            needCreate = (Boolean) ReflectInvoker.invokeInterfaceMethod(levelCreateDelegate, new Object[]{enableMarketPreAlert},
                    "com.elravo.api.ICustomAdnLevelDelegate", "needCreate", "(Z)Z");
        } else {
            needCreate = true;
        }

        // Computed once before the loop; a false result lets the splash-stop check at the end of
        // the loop block entries.
        boolean shakeFlag = isShakeEnabled(context, bindingParams);
        RunLog.w("Noah-BizComp", getName() + " ,start handle,  slot: " + context.getSlotKey()
                + " ,sessionId: " + context.getSessionId()
                + " , loadAdType: " + context.getLoadAdType()
                + " , exload: " + (data.exLoad ? "1" : "0")
                + " , app_scene_name: " + (String) ReflectInvoker.getField(context.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));

        // Every rejecting check ends the iteration, so a blocked entry gets exactly one error
        // code: 300 for unsupported detail type, 301 for any of the three block lists, 302 for
        // missing from specifyAdnList, then 303, 304 or 306 from the last group.
        for (final AdnInfo adnInfo : data.adnList) {

            // 判断是否支持 adDetailType 类型
            if (!AdDetailTypeChecker.isAdDetailTypeSupported(adnInfo, context)) {
                RunLog.w("Noah-BizComp", getName() + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d adDetailType not in app specify list, app_scene_name: %s",
                        context.getSlotKey(),
                        context.getSessionId(),
                        adnInfo.getAdnId(),
                        (String) ReflectInvoker.getField(context.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                addBlockedAdn(context, adnInfo, data, filterList, 300);
                continue;
            }

            // 判断是否被媒体端控制
            if (enableLocalAdnBlock && containsValue(globalBlockIdList, adnInfo.getAdnIdStr())) {
                // The global list is consulted only when noah_enable_local_adn_block is 1, which
                // is also its default. The match compares the id string with TextUtils.equals.
                RunLog.w("Noah-BizComp", getName() + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d 被媒体全局设置拦截, app_scene_name: %s",
                        context.getSlotKey(),
                        context.getSessionId(),
                        adnInfo.getAdnId(),
                        (String) ReflectInvoker.getField(context.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                addBlockedAdn(context, adnInfo, data, filterList, 301);
                continue;
            }

            // 判断是否是被App自行实验所截掉的adn
            IRealTimeDataCallback realTimeDataCallback = (IRealTimeDataCallback) ReflectInvoker.invokeMethod(
                    com.elravo.sdk.business.engine.EngineContext.getGlobalConfig(), new Object[0], "com.elravo.api.GlobalConfig",
                    "getRealTimeDataCallback", "()Lcom/elravo/api/IRealTimeDataCallback;");
            // The callback is fetched from global config on each iteration. When it is absent or
            // returns a null set, this check is skipped. The set is probed with the int adnId, so
            // only boxed Integer elements can match.
            if (realTimeDataCallback != null) {
                HashSet blockAdnIdList = (HashSet) ReflectInvoker.invokeInterfaceMethod(realTimeDataCallback, new Object[0],
                        "com.elravo.api.IRealTimeDataCallback", "getBlockAdnList", "()Ljava/util/HashSet;");
                if (blockAdnIdList != null && blockAdnIdList.contains(adnInfo.getAdnId())) {
                    RunLog.w("Noah-BizComp", getName() + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d is block by realTimeDataCallback, app_scene_name: %s",
                            context.getSlotKey(),
                            context.getSessionId(),
                            adnInfo.getAdnId(),
                            (String) ReflectInvoker.getField(context.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                    addBlockedAdn(context, adnInfo, data, filterList, 301);
                    continue;
                }
            }

            // 判断是否是被App指定的adn拦截
            if (isAdnInList(appSlotKeyBlockIdList, adnInfo.getAdnIdStr())) {
                // Unlike the global list, this per-request list is checked regardless of
                // noah_enable_local_adn_block. A null list from getBlockAdnIdList blocks nothing.
                RunLog.w("Noah-BizComp", getName() + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d is block by request info setting: block_adn_id_list, app_scene_name: %s",
                        context.getSlotKey(),
                        context.getSessionId(),
                        adnInfo.getAdnId(),
                        (String) ReflectInvoker.getField(context.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                addBlockedAdn(context, adnInfo, data, filterList, 301);
                continue;
            }

            // 不在 app 指定的 adn 列表中则拦截
            if (null != ReflectInvoker.getField(context.getRequestInfo(), "com.elravo.api.RequestInfo", "specifyAdnList", "Ljava/util/HashSet;")
                    && !((HashSet) ReflectInvoker.getField(context.getRequestInfo(), "com.elravo.api.RequestInfo", "specifyAdnList", "Ljava/util/HashSet;")).contains(adnInfo.getAdnId())) {
                // A null specifyAdnList allows every network. A non-null one, even an empty one,
                // blocks any adnId it does not contain.
                RunLog.w("Noah-BizComp", getName() + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d is not in RequestInfo.specifyAdnList, app_scene_name: %s",
                        context.getSlotKey(),
                        context.getSessionId(),
                        adnInfo.getAdnId(),
                        (String) ReflectInvoker.getField(context.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                addBlockedAdn(context, adnInfo, data, filterList, 302);
                continue;
            }

            // 根据app端的需求过滤
            if (!(context.isDemand() || data.exLoad)) {
                // Demand requests and extra-load passes skip this whole group. Example: with
                // admSplashSwitch 1, an entry with adnId 7 is blocked with 303, while adnId 13
                // falls through to the cache check.
                if (isBlockedBySplashSwitch(context, adnInfo)) { //app端主动设置是否需要走第三方联盟开屏
                    RunLog.w("Noah-BizComp", getName() + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d is block by RequestInfo.admSplashSwitch, app_scene_name: %s",
                            context.getSlotKey(),
                            context.getSessionId(),
                            adnInfo.getAdnId(),
                            (String) ReflectInvoker.getField(context.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                    addBlockedAdn(context, adnInfo, data, filterList, 303);
                } else if (isBlockedByCache(adnInfo, needCreate, data.cacheFlag)) { //本地控制是否走第三方联盟缓存
                    // Reached only when the splash switch did not block, so a cacheable entry is
                    // stopped here with 304 whenever needCreate is false and data.cacheFlag is
                    // set.
                    RunLog.w("Noah-BizComp", getName() + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d is block by Cache, app_scene_name: %s",
                            context.getSlotKey(),
                            context.getSessionId(),
                            adnInfo.getAdnId(),
                            (String) ReflectInvoker.getField(context.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                    addBlockedAdn(context, adnInfo, data, filterList, 304);
                } else if (!shakeFlag && isForbiddenThirdSplash(adnInfo)) { // 不允许摇一摇时屏蔽停投开屏的联盟
                    // Reached only after the splash and cache checks passed. With shake disabled,
                    // any adnId outside the seven listed in isForbiddenThirdSplash is blocked with
                    // 306.
                    RunLog.w("Noah-BizComp", getName() + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d is block by ForbidThirdSplashAdn, app_scene_name: %s",
                            context.getSlotKey(),
                            context.getSessionId(),
                            adnInfo.getAdnId(),
                            (String) ReflectInvoker.getField(context.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                    addBlockedAdn(context, adnInfo, data,  filterList, 306);
                }
            }
        }
        // When no check rejected anything, filterList is empty and the list is left as it was.
        data.adnList.removeAll(filterList);
    }

    /**
     * Linear scan in which TextUtils.equals treats two nulls as equal. The array itself must be
     * non-null, unlike the array passed to isAdnInList.
     */
    private static boolean containsValue(String[] dataArray, String filterValue) {
        for (String subValue : dataArray) {
            if (TextUtils.equals(filterValue, subValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the comma-separated block_adn_id_list value from the request's appParams map. It
     * returns null when the map is missing or the value is empty, which isAdnInList treats as
     * blocking nothing.
     */
    private static String[] getBlockAdnIdList(AdEngineContext context) {
        Map appParams = (Map) ReflectInvoker.getField(context.getRequestInfo(), "com.elravo.api.RequestInfo", "appParams", "Ljava/util/Map;");
        if (appParams == null) {
            return null;
        }
        String value = (String) appParams.get("block_adn_id_list");
        if (StringUtil.isEmpty(value)) {
            return null;
        }

        return StringUtil.split(value, ",");
    }

    /**
     * A null array means no per-request block list, so the result is false rather than a failure.
     */
    private static boolean isAdnInList(String[] adnIdList, String filterValue) {
        if (adnIdList == null) {
            return false;
        }

        for (String subValue : adnIdList) {
            if (StringUtil.equals(subValue, filterValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Name under which this component's blocks are recorded and logged.
     */
    @Override
    public String getName() {
        return "app_select_adn_t";
    }

    /**
     * 根据 RequestInfo.admSplashSwitch 屏蔽联盟
     * 0 屏蔽所有联盟
     * 1 屏蔽 adnId 不为 13 的联盟
     *
     * @param context
     * @param adnInfo
     * @return true 表示屏蔽adnId
     */
    private static boolean isBlockedBySplashSwitch(AdEngineContext context, AdnInfo adnInfo) {
        int splashSwitch = (Integer) ReflectInvoker.getField(context.getRequestInfo(), "com.elravo.api.RequestInfo", "admSplashSwitch", "I");
        // Values other than 0 and 1 fall through to false and block nothing.
        if (splashSwitch == 0) {
            return true;
        } else if (splashSwitch == 1) {
            if (adnInfo.getAdnId() != 13) {
                return true;
            }
        }
        return false;
    }

    /**
     * 可缓存的联盟在不需要创建且有缓存标识时被屏蔽
     *
     * @param adapterConfig
     * @param needCreate
     * @param isCache
     * @return true 表示屏蔽
     */
    private boolean isBlockedByCache(AdnInfo adapterConfig, boolean needCreate, boolean isCache) {
        if (!adapterConfig.isCacheable()) { // 不可缓存的联盟无需过滤
            return false;
        }
        // Example: a cacheable entry with needCreate false from the delegate and cacheFlag true
        // gives true, which the caller records as 304. With no delegate, needCreate is true and
        // the result is false.
        return (!needCreate && isCache);
    }

    /**
     * Returns true for every adnId except the seven listed, so only those seven survive when shake
     * is disabled. The ad type and slot are not considered.
     */
    private boolean isForbiddenThirdSplash(AdnInfo adnInfo) {
        //开屏停投
        return (adnInfo.getAdnId() != 13
                && adnInfo.getAdnId() != 12
                && adnInfo.getAdnId() != 14
                && adnInfo.getAdnId() != 15
                && adnInfo.getAdnId() != 1
                && adnInfo.getAdnId() != 9
                && adnInfo.getAdnId() != 21
        );
    }

    /**
     * 是否允许开屏摇一摇：ssp 配置与 app 设置均允许时才开启
     *
     * @param context
     * @param bindingParams
     * @return
     */
    private boolean isShakeEnabled(AdEngineContext context, JSONObject bindingParams) {
        // The server flag defaults to 1, and the app flag is the negation of
        // forbidSplashShakeStyle. Example: server 1 with forbidSplashShakeStyle true gives false,
        // which activates the splash-stop check.
        boolean sspFlag = ComponentConfig.getInt(bindingParams, context.getSlotKey(), "sdk_splash_shake_control", 1) == 1;
        boolean appFlag = !(Boolean) ReflectInvoker.getField(context.getRequestInfo(), "com.elravo.api.RequestInfo", "forbidSplashShakeStyle", "Z");

        RunLog.d("Noah-BizComp", "app_select_adn_t , app shake enable: " + appFlag + " , ssp shake enable: " + sspFlag);
        return appFlag && sspFlag;
    }
}
