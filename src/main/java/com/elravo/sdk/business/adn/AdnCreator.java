/*
 * Turns server-supplied network entries (AdnInfo) into AdnInstance objects, which it loads by
 * reflection through the SDK class loader, and reports each outcome through AdnCallback, where
 * null means failure. loadAdns chooses a serial or a concurrent path from a slot setting and a
 * global flag. Both paths hand each entry to createAdnWithDependencies, which first gets the
 * network's dependencies loaded, by the plugin loader, by an external notifier or not at all. It
 * then calls initAndCreateAdn, which builds the instance through createAdn's dispatch on adn id
 * and ad type, runs the helper's checkInit, may load a dependency SDK, and traces the step.
 * preInitSdk and preInitThirdPartySdk separately warm up the id-2 helper SDK before any request.
 */
package com.elravo.sdk.business.adn;

import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

import com.elravo.api.ISdkCreateAdnNotify;
import com.elravo.api.PreIniitSdkInfo;
import com.elravo.api.SdkLoadPluginInput;
import com.elravo.apm.model.CtType;
import com.elravo.baseutil.NHLog;
import com.elravo.baseutil.ReflectUtils;
import com.elravo.baseutil.StringUtil;
import com.elravo.baseutil.TimeoutExecutor;
import com.elravo.common.ThreadManager;
import com.elravo.logger.NHLogger;
import com.elravo.logger.util.RunLog;
import com.elravo.remote.ISdkClassLoader;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.business.engine.EngineContext;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.AdnSupportChecker;
import com.elravo.sdk.service.SdkErrorReporter;
import com.elravo.sdk.util.AdnInitCallback;
import com.elravo.sdk.util.AdnReflectHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only static members; the one shared structure is ADAPTER_CLASS_NAMES, which is written in the
 * static initializer and only read afterwards, so calls from several loader threads share no
 * mutable state here.
 */
public class AdnCreator {

    /**
     * Maps an adn id to the fully qualified name of the helper class whose static checkInit is
     * called by checkAdnInit. An id with no usable name here does not block creation, because
     * checkAdnInit then reports success directly.
     */
    private static final SparseArray<String> ADAPTER_CLASS_NAMES = new SparseArray();

    static {
        // Keys are adn ids as used by createAdn's case labels, but the table covers fewer ids than
        // createAdn does; for example 12 and 10000 have no entry, so SparseArray.get returns null
        // for them.
        ADAPTER_CLASS_NAMES.put(9, "com.elravo.adn.alimama.AlimamaAdHelper");
        ADAPTER_CLASS_NAMES.put(21, "");
        ADAPTER_CLASS_NAMES.put(7, "");
        ADAPTER_CLASS_NAMES.put(4, "com.elravo.adn.hongshun.HSAdRequestHelper");
        ADAPTER_CLASS_NAMES.put(10, "");
        ADAPTER_CLASS_NAMES.put(1, "");
        ADAPTER_CLASS_NAMES.put(14, "");
        ADAPTER_CLASS_NAMES.put(15, "");
        ADAPTER_CLASS_NAMES.put(11, "");
        ADAPTER_CLASS_NAMES.put(6, "");
        ADAPTER_CLASS_NAMES.put(8, "");
        ADAPTER_CLASS_NAMES.put(2, "com.elravo.adn.pangolin.PangolinHelper");
        ADAPTER_CLASS_NAMES.put(5, "");
        ADAPTER_CLASS_NAMES.put(3, "com.elravo.adn.tencent.TencentHelper");
        ADAPTER_CLASS_NAMES.put(18, "");
        ADAPTER_CLASS_NAMES.put(20, "com.elravo.adn.leyou.LeyouHelper");
        ADAPTER_CLASS_NAMES.put(17, "");
        ADAPTER_CLASS_NAMES.put(22, "");
        ADAPTER_CLASS_NAMES.put(23, "");
        ADAPTER_CLASS_NAMES.put(25, "");
        ADAPTER_CLASS_NAMES.put(24, "");
        ADAPTER_CLASS_NAMES.put(26, "");
        ADAPTER_CLASS_NAMES.put(27, "com.elravo.adn.qumeng.QumengHelper");
        ADAPTER_CLASS_NAMES.put(28, "com.elravo.adn.domob.DomobHelper");
        ADAPTER_CLASS_NAMES.put(31, "com.elravo.adn.meishu.MeishuAdHelper");
        ADAPTER_CLASS_NAMES.put(32, "");
    }

    /**
     * Entry point for a batch of networks for one slot. Each entry is handed to
     * createAdnWithDependencies, either directly or after the dependency preloader has filtered
     * the list; results come back one per network through callback, in whatever order they finish.
     */
    public static void loadAdns(final AdEngineContext engineContext, final List<AdnInfo> adns, final AdnCallback callback) {
        // Event 64 is recorded before any branching, so it appears for serial and concurrent
        // batches alike.
        engineContext.addEvent(64, new String[0]);
        // A slot with no should_get_ad_concurrently value defaults to 1, so concurrency is allowed
        // unless the slot turns it off.
        boolean isSlotConfigAllowConcurrent = engineContext.getAdContext().getConfigs().getIntValue(engineContext.getSlotKey(),
                "should_get_ad_concurrently", 1) == 1;
        // Read reflectively from the shell's global config and unboxed straight into a boolean.
        boolean isSdkAllowConcurrent = (boolean) ReflectInvoker.invokeMethod(engineContext.getAdContext().getShellGlobalConfig(),
                new Object[0],
                "com.elravo.api.GlobalConfig", "shouldLoadAdConcurrently",
                "");
        // Both switches must agree. Slot value 1 with the global flag true takes the concurrent
        // path; slot value 0, or the global flag false, takes the serial path. Both operands are
        // already computed, so the non-short-circuit & behaves like &&.
        final boolean finalIsConcurrent = isSlotConfigAllowConcurrent & isSdkAllowConcurrent;
        if (finalIsConcurrent) {
            // Event 65 is added only on the concurrent branch, so 64 without 65 marks a serial
            // batch.
            engineContext.addEvent(65, new String[0]);
            loadAdnsConcurrently(engineContext, adns, callback);
        } else {
            RunLog.i("ADNCreator", "Load dependencies serialized");
            // With preloading enabled, the loader decides which entries go ahead: its returned
            // list, not adns, is what gets created.
            if (AdnDependencyLoader.getInstance().isPreloadEnabled()) {
                AdnDependencyLoader.getInstance().loadDependencies(engineContext, adns,
                        new AdnDependencyLoader.DependencyLoadCallback() {
                            @Override
                            public void onLoaded(List<AdnInfo> adnList) {
                                // A null or empty list from the loader ends the batch here, and
                                // callback hears nothing about these entries.
                                if (adnList != null && adnList.size() > 0) {
                                    for (AdnInfo info : adnList) {
                                        // createAdnAsync passes no executor, so each entry's setup
                                        // runs on whatever thread delivers this list, one after
                                        // another.
                                        createAdnAsync(info, engineContext, callback);
                                    }
                                }
                            }
                        });
            } else {
                // Without preloading, every entry is started in list order on the caller's thread.
                for (AdnInfo info : adns) {
                    createAdnAsync(info, engineContext, callback);
                }
            }
        }
    }

    /**
     * Concurrent path. The slot setting concurrent_adn_init_and_get_ad, defaulting to the
     * request's own value, decides both the executor's timeout and whether later per-network steps
     * are queued back onto the executor.
     */
    public static void loadAdnsConcurrently(final AdEngineContext engineContext, final List<AdnInfo> adns,
                                            final AdnCallback callback) {
        // Read reflectively from the request and unboxed; it only matters when the slot has no
        // value of its own.
        int concurrentLoadDefault = (int) ReflectInvoker.getFieldValue(engineContext.getRequestInfo(),
                "com.elravo.api.RequestInfo", "enableConcurrentLoadDefault",
                "");

        // When true, loadAdnsInParallel passes a null executor down, so init and result delivery
        // for each network stay on that network's task thread instead of being resubmitted.
        final boolean adnInitCloseMainThreadCallback = engineContext.getAdContext().getConfigs().getIntValue(engineContext.getSlotKey(),
                "concurrent_adn_init_and_get_ad", concurrentLoadDefault) == 1;

        // Example: setting 1 gives waitTime 0. Setting 0 with no concurrent_load_dependencies_time
        // value gives 500 ms, and a configured value replaces the 500.
        final long waitTime = adnInitCloseMainThreadCallback ? 0 :
                engineContext.getAdContext().getConfigs().getLongValue(engineContext.getSlotKey(),
                        "concurrent_load_dependencies_time", 500L);
        RunLog.i("ADNCreator", "Load dependencies concurrently, timeout = %d", waitTime);

        // One executor serves the whole batch. It runs the per-network tasks and, unless the flag
        // above is set, also the follow-up init and callback steps queued by
        // createAdnWithDependencies.
        final TimeoutExecutor executor = new TimeoutExecutor(waitTime);
        // Same preload gate as the serial path; only the list the loader returns is submitted.
        if (AdnDependencyLoader.getInstance().isPreloadEnabled()) {
            AdnDependencyLoader.getInstance().loadDependencies(engineContext, adns,
                    new AdnDependencyLoader.DependencyLoadCallback() {
                        @Override
                        public void onLoaded(List<AdnInfo> adnList) {
                            // A null or empty result from the loader submits nothing, so no
                            // callback fires for this batch.
                            if (adnList != null && adnList.size() > 0) {
                                loadAdnsInParallel(engineContext, adnList, callback, executor,
                                        adnInitCloseMainThreadCallback);
                            }
                        }
                    });
        } else {
            // Without preloading, the whole input list is submitted as is.
            loadAdnsInParallel(engineContext, adns, callback, executor, adnInitCloseMainThreadCallback);
        }
    }

    /**
     * Wraps each entry in its own task and submits them together, so networks are set up in
     * parallel rather than one after another.
     */
    private static void loadAdnsInParallel(final AdEngineContext engineContext, final List<AdnInfo> adns,
                                           final AdnCallback callback, final TimeoutExecutor executor,
                                           final boolean adnInitCloseMainThreadCallback) {
        List<Runnable> taskList = new ArrayList<>();
        for (final AdnInfo adnInfo : adns) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Null keeps every later step for this network on the current task thread;
                        // the executor lets createAdnWithDependencies queue init and delivery as
                        // separate tasks.
                        createAdnWithDependencies(adnInfo, engineContext, adnInitCloseMainThreadCallback ? null : executor,
                                new AdnCallback() {
                                    @Override
                                    public void onCreated(AdnDetail adnDetail) {
                                        // Exceptions from the consumer's callback are reported and
                                        // swallowed here so they never reach the catch blocks
                                        // around setup, which answer by calling onCreated(null).
                                        try {
                                            callback.onCreated(adnDetail);
                                        } catch (Throwable e) {
                                            NHLogger.sendException(e);
                                        }
                                    }
                                });
                    } catch (Throwable e) {
                        // A setup failure for this network is reported and turned into a null
                        // result, so the caller still hears about the entry.
                        NHLogger.sendException(e);
                        callback.onCreated(null);
                    }
                }
            };
            taskList.add(task);
        }

        // All tasks are handed over in one call; scheduling and the timeout are left to
        // TimeoutExecutor with the waitTime chosen earlier.
        executor.submitAll(taskList);
    }

    /**
     * @param executor      创建和初始化adn时候是否要切换线程，如果不需要切换线程直接传递null
     */
    public static void createAdnWithDependencies(final AdnInfo entry, final AdEngineContext engineContext, final TimeoutExecutor executor,
                                                 final AdnCallback callback) {
        // Three dependency routes are tried in order: the plugin loader, when the id supports it
        // and accepts the request; then an external notifier from the global config; then none,
        // going straight to init. Only the first two go through call and therefore
        // wrappedCallback. The direct route hands the raw callback to initAndCreateAdn.
        try {
            final int adnId = entry.getAdnId();
            final String adnName = entry.getAdnName();
            NHLog.log("", "ADNCreator", "" + adnId + "" + adnName);

            // Chooses the thread for the final result. With an executor and a network outside the
            // whitelist, delivery is queued on the executor. Otherwise a result produced on the
            // main thread goes to the static TimeoutExecutor.execute instead of running there, and
            // one produced on another thread is delivered in place.
            final AdnCallback wrappedCallback = new AdnCallback() {
                @Override
                public void onCreated(final AdnDetail adnDetail) {
                    if (executor != null && !isConcurrentInitWhitelisted(engineContext, adnId)) {
                        executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCreated(adnDetail);
                            }
                        });
                    } else {
                        if (ThreadManager.isMainThread()) {
                            TimeoutExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onCreated(adnDetail);
                                }
                            });
                        } else {
                            callback.onCreated(adnDetail);
                        }
                    }
                }
            };

            // Completion hook given to whoever loads the dependencies. A success without timeout
            // goes on to init. A timeout or a failure records event 66, logs the id and name, and
            // reports null.
            ISdkCreateAdnNotify.ILoadAdnDependResult call = new ISdkCreateAdnNotify.ILoadAdnDependResult() {
                @Override
                public void loadDependComplete(final boolean isTimeout, final boolean result) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // Both flags are checked: isTimeout true yields null even when result
                            // is true.
                            if (!isTimeout && result) {
                                try {
                                    initAndCreateAdn(entry, engineContext, wrappedCallback);
                                } catch (Throwable e) {
                                    // This failure goes through the raw callback, so it is
                                    // delivered on the current thread whatever executor exists.
                                    callback.onCreated(null);
                                    NHLogger.sendException(e);
                                }
                            } else {
                                engineContext.addEvent(66, new String[0]);
                                RunLog.e("ADNCreator", "dependency not loaded: " + adnId + " " + adnName);
                                callback.onCreated(null);
                            }
                        }
                    };
                    // Same routing test as wrappedCallback: a whitelisted network skips the
                    // executor even when one exists.
                    if (executor != null && !isConcurrentInitWhitelisted(engineContext, adnId)) {
                        executor.submit(runnable);
                    } else {
                        // Event 67, tagged with the adn key and placement id, marks a whitelisted
                        // network that bypassed an available executor. The work then runs on the
                        // thread that reported the dependency result.
                        if (executor != null) {
                            engineContext.addEvent(67,
                                    new String[]{entry.getAdnKey(), entry.getPlacementId()});
                        }
                        runnable.run();
                    }
                }
            };

            // Plugin route. The input object is created and filled reflectively with adnId, an
            // async flag, the completion hook call, and existBusinessModule set to false.
            if (AdnSupportChecker.supportsPluginLoad(adnId)) {
                SdkLoadPluginInput loadPluginInput = (SdkLoadPluginInput) ReflectInvoker.newInstance(new Object[0],
                        "com.elravo.api.SdkLoadPluginInput", "");
                ReflectInvoker.setFieldValue(loadPluginInput, adnId, "com.elravo.api.SdkLoadPluginInput",
                        "");
                // async is the inverse of GlobalConfig.isLoadAdnDependSync; for example a true
                // result from that method stores async = false.
                ReflectInvoker.setFieldValue(loadPluginInput, !(boolean) ReflectInvoker.invokeMethod(
                        EngineContext.getGlobalConfig(),
                        new Object[0],
                        "com.elravo.api.GlobalConfig", "isLoadAdnDependSync",
                        ""), "com.elravo.api.SdkLoadPluginInput",
                        "async");
                ReflectInvoker.setFieldValue(loadPluginInput, call, "com.elravo.api.SdkLoadPluginInput",
                        "adnDependNotify");
                ReflectInvoker.setFieldValue(loadPluginInput, false, "com.elravo.api.SdkLoadPluginInput",
                        "existBusinessModule");
                // A true return ends this method with no further action, leaving the outcome to
                // call; false falls through to the notifier and direct routes.
                boolean isSuccess = (boolean) ReflectInvoker.invokeInterfaceMethod(
                        EngineContext.getSdkClassLoader(), new Object[]{loadPluginInput},
                        "com.elravo.remote.ISdkClassLoader", "loadDependBySdk",
                        "(Lcom/elravo/api/SdkLoadPluginInput;)Z");
                if (isSuccess) {
                    // 已经在插件中加载了依赖
                    return;
                }
            }

            // When the global config supplies an ISdkCreateAdnNotify, it gets adnId, adnName and
            // call, and this method returns without touching init itself.
            ISdkCreateAdnNotify adNotify = (ISdkCreateAdnNotify) ReflectInvoker.invokeMethod(
                    EngineContext.getGlobalConfig(), new Object[0],
                    "com.elravo.api.GlobalConfig", "getSdkCreateAdnNotify",
                    "()Lcom/elravo/api/ISdkCreateAdnNotify;");
            if (adNotify != null) {
                // 将加载依赖的控制权交给外部
                ReflectInvoker.invokeInterfaceVoidMethod(
                        adNotify, new Object[]{adnId, adnName, call},
                        "com.elravo.api.ISdkCreateAdnNotify", "notifyCreateAdn",
                        "(ILjava/lang/String;Lcom/elravo/api/ISdkCreateAdnNotify$ILoadAdnDependResult;)V");
            } else {
                // Direct route. Unlike call, this tests only for an executor, not the whitelist,
                // and passes the unwrapped callback, so delivery follows initAndCreateAdn's own
                // threads.
                if (executor != null) {
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                initAndCreateAdn(entry, engineContext, callback);
                            } catch (Throwable e) {
                                // Init exceptions here become a null result without being sent to
                                // NHLogger.
                                callback.onCreated(null);
                            }
                        }
                    });
                } else {
                    try {
                        initAndCreateAdn(entry, engineContext, callback);
                    } catch (Throwable e) {
                        // 聚合初始化失败时，不再进行对应的广告请求
                        callback.onCreated(null);
                    }

                }
            }
        } catch (Throwable e) {
            // Any exception while preparing the routes, including reflective lookups, is printed
            // and reported as a null result.
            e.printStackTrace();
            callback.onCreated(null);
        }
    }

    /**
     * Serial variant with no executor: the only thread change is the one wrappedCallback makes for
     * results that arrive on the main thread.
     */
    public static void createAdnAsync(final AdnInfo entry, final AdEngineContext engineContext, final AdnCallback callback) {
        createAdnWithDependencies(entry, engineContext, null, callback);
    }

    /**
     * Picks a creator by adn id. Several ids share one creator (1, 13, 14 and 15; 12, 16, 19 and
     * 30; 10008 and 10009), -1 uses the fallback creator, and any unlisted id yields null. Some
     * creators write the SDK version fields on entry, and the log after the switch reads them, so
     * it shows any values a creator set.
     */
    public static AdnInstance createAdn(AdnInfo entry, AdEngineContext engineContext) {
        int adnId = entry.getAdnId();
        AdnInstance adnInstance;
        switch (adnId) {
            case -1:
                adnInstance = createFallbackAdn(entry, engineContext);
                break;
            case 1:
            case 13:
            case 14:
            case 15:
                adnInstance = createAdnId1(entry, engineContext);
                break;
            case 2:
                adnInstance = createPangolinAdn(entry, engineContext);
                break;
            case 3:
                adnInstance = createTencentAdn(entry, engineContext);
                break;
            case 4:
                adnInstance = createHongshunAdn(entry, engineContext);
                break;
            case 5:
                adnInstance = createAdnId5(entry, engineContext);
                break;
            case 6:
                adnInstance = createAdnId6(entry, engineContext);
                break;
            case 7:
                adnInstance = createAdnId7(entry, engineContext);
                break;
            case 8:
                adnInstance = createAdnId8(entry, engineContext);
                break;
            case 9:
                adnInstance = createAdnId9(entry, engineContext);
                break;
            case 10:
                adnInstance = createAdnId10(entry, engineContext);
                break;
            case 11:
                adnInstance = createAdnId11(entry, engineContext);
                break;
            case 12:
            case 16:
            case 19:
            case 30:
                adnInstance = createAdnId12(entry, engineContext);
                break;
            case 17:
                adnInstance = createAdnId17(entry, engineContext);
                break;
            case 18:
                adnInstance = createAdnId18(entry, engineContext);
                break;
            case 20:
                adnInstance = createLeyouAdn(entry, engineContext);
                break;
            case 21:
                adnInstance = createAdnId21(entry, engineContext);
                break;
            case 22:
                adnInstance = createAdnId22(entry, engineContext);
                break;
            case 23:
                adnInstance = createAdnId23(entry, engineContext);
                break;
            case 24:
                adnInstance = createAdnId24(entry, engineContext);
                break;
            case 25:
                adnInstance = createAdnId25(entry, engineContext);
                break;
            case 26:
                adnInstance = createAdnId26(entry, engineContext);
                break;
            case 27:
                adnInstance = createQumengAdn(entry, engineContext);
                break;
            case 28:
                adnInstance = createDomobAdn(entry, engineContext);
                break;
            case 29:
                adnInstance = createAdnId29(entry, engineContext);
                break;
            case 31:
                adnInstance = createMeishuAdn(entry, engineContext);
                break;
            case 32:
                adnInstance = createAdnId32(entry, engineContext);
                break;
            case 10000:
                adnInstance = createAdnId10000(entry, engineContext);
                break;
            case 10001:
                adnInstance = createAdnId10001(entry, engineContext);
                break;
            case 10002:
                adnInstance = createAdnId10002(entry, engineContext);
                break;
            case 10003:
                adnInstance = createAdnId10003(entry, engineContext);
                break;
            case 10004:
                adnInstance = createAdnId10004(entry, engineContext);
                break;
            case 10005:
                adnInstance = createAdnId10005(entry, engineContext);
                break;
            case 10006:
                adnInstance = createAdnId10006(entry, engineContext);
                break;
            case 10007:
                adnInstance = createAdnId10007(entry, engineContext);
                break;
            case 10008:
            case 10009:
                adnInstance = createAdnId10008(entry, engineContext);
                break;
            case 10010:
                adnInstance = createAdnId10010(entry, engineContext);
                break;
            default:
                // An unknown id ends here; initAndCreateAdn then records event 68 and reports
                // null.
                adnInstance = null;
                break;
        }
        RunLog.i(
                "ADNCreator",
                "",
                adnId, entry.getSdkVersion(), entry.getSdkPluginVersion()
        );
        return adnInstance;
    }

    /**
     * Only ad type 6 picks a class name; every other type leaves className null and returns
     * without touching the class loader.
     */
    private static AdnInstance createAdnId29(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 6:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Reads concurrent_adn_init_and_get_ad_white as a comma-separated list of adn ids and checks
     * for an exact string match. Example: "2,3" with adnId 3 gives true, while "2, 3" gives false
     * because its item is " 3". No setting, or any exception while parsing, gives false.
     */
    private static boolean isConcurrentInitWhitelisted(AdEngineContext engineContext, int adnId) {
        String whiteListWithConfig = engineContext.getAdContext().getConfigs().getStringValue(engineContext.getSlotKey(),
                "concurrent_adn_init_and_get_ad_white",
                "");
        if (StringUtil.isEmpty(whiteListWithConfig)) {
            return false;
        }
        try {
            // String.split drops trailing empty items, so "3," becomes a one-item list and still
            // matches 3.
            List<String> whiteList = Arrays.asList(whiteListWithConfig.split(","));
            return whiteList.contains(String.valueOf(adnId));
        } catch (Throwable e) {
            // ignore
        }
        return false;
    }

    /**
     * Builds the instance first. A null instance records event 68 and reports null without any
     * init check. Otherwise it opens a trace node, asks the network's helper whether init
     * succeeded, optionally loads a dependency SDK, and only then reports the instance.
     */
    private static void initAndCreateAdn(final AdnInfo entry, final AdEngineContext engineContext, final AdnCallback callback) {
        final AdnInstance adnInstance = createAdn(entry, engineContext);
        if (adnInstance != null) {
            final int adnId = entry.getAdnId();
            Map operationContext = new HashMap();
            operationContext.put("", "" + adnId);
            // startTag pairs start with endAsChild. Example: adnId 3 on thread "pool-1" gives
            // "3pool-1". Both end calls reuse this captured string, so the tag matches even when
            // the result arrives on another thread.
            final String startTag = adnId + Thread.currentThread().getName();
            // childKey is the adn id and placement id joined by "-", read from the instance's own
            // AdnInfo; for example id 2 with placement "abc" gives "2-abc".
            final String childKey = adnInstance.getAdnInfo().getAdnId()
                    + "-" + adnInstance.getAdnInfo().getPlacementId();
            // The trace node is opened before checkAdnInit and closed only on the two success
            // paths; the error paths report null without ending it.
            ReflectInvoker.invokeVoidMethod(engineContext.getNodeTrace(),
                    new Object[]{(CtType) ReflectInvoker.getStaticFieldValue(
                            "", "", ""), startTag, operationContext},
                    "",
                    "start",
                    "(Lcom/elravo/apm/model/CtType;Ljava/lang/String;Ljava/util/Map;)V");

            // checkAdnInit may answer synchronously or later, depending on the helper's checkInit;
            // everything below runs inside that answer, on whatever thread gives it.
            checkAdnInit(adnId, new AdnInitCallback() {
                @Override
                public void success() {
                    // 判断是否需要加载依赖sdk
                    if (AdnDependencyLoader.getInstance().needsDependSdk(adnId)) {
                        // Captured before the load so the result can be brought back to the main
                        // thread if the loader reports from elsewhere.
                        final boolean currentIsMainThread = ThreadManager.isMainThread();
                        AdnDependencyLoader.getInstance().loadDependSdk(engineContext, entry,
                                new AdnDependencyLoader.DependencyResultCallback() {
                                    @Override
                                    public void onResult(final boolean isLoad) {
                                        Runnable runnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                // A failed load records the same event 68 as a null
                                                // instance, with key and placement id, so the two
                                                // failures look alike in events.
                                                if (isLoad) {
                                                    ReflectInvoker.invokeVoidMethod(engineContext.getNodeTrace(),
                                                            new Object[]{childKey, startTag, null},
                                                            "",
                                                            "endAsChild",
                                                            "(Ljava/lang/String;Ljava/lang/String;Ljava/util/Map;)V");
                                                    callback.onCreated(adnInstance);
                                                } else {
                                                    engineContext.addEvent(68, new String[]{entry.getAdnKey(), entry.getPlacementId()});
                                                    callback.onCreated(null);
                                                }
                                            }
                                        };
                                        // Example: started on main with the result on a worker,
                                        // the step is posted to the front of ThreadManager queue
                                        // 2. Started on main with the result on main, it runs at
                                        // once. Started on a worker, it runs on whatever thread
                                        // reports.
                                        if (currentIsMainThread) {
                                            if (ThreadManager.isMainThread()) {
                                                runnable.run();
                                            } else {
                                                ThreadManager.postFront(2, new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        runnable.run();
                                                    }
                                                });
                                            }
                                        } else {
                                            runnable.run();
                                        }
                                    }
                                });
                    } else {
                        // No dependency SDK is needed, so the trace node is closed and the
                        // instance reported immediately.
                        ReflectInvoker.invokeVoidMethod(engineContext.getNodeTrace(), new Object[]{childKey, startTag, null},
                                "",
                                "endAsChild",
                                "(Ljava/lang/String;Ljava/lang/String;Ljava/util/Map;)V");
                        callback.onCreated(adnInstance);
                    }
                }

                @Override
                public void error(int code, String msg) {
                    // The error code is ignored. The message is logged, event 69 is recorded with
                    // key and placement id, and null is reported.
                    RunLog.e("ADNCreator", "Init error on adn: %d, msg: %s", adnId, msg);
                    engineContext.addEvent(69, new String[]{entry.getAdnKey(), entry.getPlacementId()});
                    callback.onCreated(null);
                }
            });
        } else {
            engineContext.addEvent(68, new String[]{entry.getAdnKey(), entry.getPlacementId()});
            callback.onCreated(null);
        }
    }

    /**
     * Finds the network's helper through ADAPTER_CLASS_NAMES and the SDK class loader and calls
     * its static checkInit(AdnInitCallback), which is then responsible for calling success or
     * error. With no name, no loader or no class, it logs and reports success, so a missing helper
     * never blocks creation.
     */
    private static void checkAdnInit(int adnId, AdnInitCallback callback) {
        // SparseArray.get returns null for an id without an entry.
        String className = ADAPTER_CLASS_NAMES.get(adnId);

        ISdkClassLoader classLoader = EngineContext.getSdkClassLoader();

        Class clazz = null;
        if (StringUtil.isNotEmpty(className) && classLoader != null) {
            clazz = (Class) ReflectInvoker.invokeInterfaceMethod(
                    classLoader, new Object[]{className}, "com.elravo.remote.ISdkClassLoader",
                    "loadClass", "(Ljava/lang/String;)Ljava/lang/Class;");
        }
        if (clazz != null) {
            try {
                // A null receiver makes this a static call.
                AdnReflectHelper.invoke(null, clazz, "checkInit", new Class[]{AdnInitCallback.class}, callback);
            } catch (Throwable e) {
                NHLogger.sendException(e);
                // invoke发生异常则直接执行成功
                callback.success();
            }
        } else {
            RunLog.e("ADNCreator", "class not found: %s, adn id: %d", className, adnId);
            callback.success();
        }
    }

    /**
     * Loads className through the SDK class loader and builds it with the constructor matching
     * paramTypes. Every caller in this class passes empty arrays, so a public no-arg constructor
     * is needed. Returns null when the class is missing, when construction throws, or when the
     * object is not an AdnInstance.
     */
    private static AdnInstance instantiateAdn(String className,
                                              Class[] paramTypes, Object[] args) {
        try {
            Class adnClass = (Class) ReflectInvoker.invokeInterfaceMethod(
                    EngineContext.getSdkClassLoader(), new Object[]{className}, "com.elravo.remote.ISdkClassLoader",
                    "loadClass", "(Ljava/lang/String;)Ljava/lang/Class;");
            if (adnClass != null) {
                // getConstructor finds only public constructors; a missing one throws into the
                // catch and ends in a null result.
                final Object adnObject = adnClass.getConstructor(paramTypes).newInstance(args);
                if (adnObject instanceof AdnInstance) {
                    NHLog.d("", "ADNCreator", "createAdnInstance success, className = "
                            + adnObject.getClass().getSimpleName());
                    return (AdnInstance) adnObject;
                }
            } else {
                // Only the missing-class case goes to SdkErrorReporter; constructor and type
                // failures are just logged.
                SdkErrorReporter.getInstance().reportClassNotFound();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            NHLog.d("ADNCreator", e.getMessage());
        }
        NHLog.d("ADNCreator", "createAdnInstance failed, className = " + className);
        return null;
    }

    /**
     * Shared by ids 10008 and 10009. Ad types 2, 3 and 4 share one branch, 1 and 100 each have
     * their own, and any other type returns null. No SDK version is recorded.
     */
    private static AdnInstance createAdnId10008(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 1:
                className = "";
                break;
            case 2:
            case 3:
            case 4:
                className = "";
                break;
            case 100:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Types 2 to 4 share one branch, and 1, 5 and 6 each have their own; others return null. No
     * SDK version is recorded for this id.
     */
    private static AdnInstance createAdnId10007(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 1:
                className = "";
                break;
            case 2:
            case 3:
            case 4:
                className = "";
                break;
            case 5:
                className = "";
                break;
            case 6:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Same type coverage as the 10007 creator: 1, 2 to 4 together, 5 and 6. Other types return
     * null before any class loading.
     */
    private static AdnInstance createAdnId10006(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 1:
                className = "";
                break;
            case 2:
            case 3:
            case 4:
                className = "";
                break;
            case 5:
                className = "";
                break;
            case 6:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Covers types 2 to 6, with 2 to 4 sharing a branch; type 1, handled by the 10006 and 10007
     * creators, returns null here.
     */
    private static AdnInstance createAdnId10005(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 2:
            case 3:
            case 4:
                className = "";
                break;
            case 5:
                className = "";
                break;
            case 6:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Handles only types 5 and 6. It is the one creator that logs when it gives up on an unmatched
     * type.
     */
    private static AdnInstance createAdnId10002(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 5:
                className = "";
                break;
            case 6:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            // Unlike most creators, a rejection here leaves a debug line before the null return.
            NHLog.d("ADNCreator", "unsupported getAdnName id, create adn failed");
            return null;
        }
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Types 2 to 4, 5 and 6; other types, including 1, return null.
     */
    private static AdnInstance createAdnId10003(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 2:
            case 3:
            case 4:
                className = "";
                break;
            case 5:
                className = "";
                break;
            case 6:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Same coverage as the 10003 creator: 2 to 4 together, 5 and 6; everything else returns null.
     */
    private static AdnInstance createAdnId10004(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 2:
            case 3:
            case 4:
                className = "";
                break;
            case 5:
                className = "";
                break;
            case 6:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Handles only types 5 and 6; no SDK version is recorded.
     */
    private static AdnInstance createAdnId10000(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 5:
                className = "";
                break;
            case 6:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Types 2 to 4, 5 and 6. The chosen name is logged before the empty check, so a line appears
     * for every call, including rejected types where className is still null.
     */
    private static AdnInstance createAdnId10001(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 2:
            case 3:
            case 4:
                className = "";
                break;
            case 5:
                className = "";
                break;
            case 6:
                className = "";
                break;
            default:
                break;
        }
        NHLog.logArray("ADNCreator", new String[]{"entry.getAdType() = " + entry.getAdType() + ", createStartApp = " + className});
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Handles types 3, 5 and 6 only; types 2 and 4, grouped with 3 by other creators, return null
     * here.
     */
    private static AdnInstance createAdnId10010(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 3:
                className = "";
                break;
            case 5:
                className = "";
                break;
            case 6:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Creator for id 2. Devices below API 24 return null before the ad type is even looked at.
     * Types 1, 2 to 4, 5 to 9, 14 and 16 pick classes.
     */
    private static AdnInstance createPangolinAdn(AdnInfo entry, AdEngineContext engineContext) {
        if (Build.VERSION.SDK_INT < 24) {
            return null;
        }
        String className = null;
        switch (entry.getAdType()) {
            case 14:
                className = "";
                break;
            case 16:
                className = "";
                break;
            case 1:
                className = "";
                break;
            case 2:
            case 3:
            case 4:
                className = "";
                break;
            case 5:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
            case 8:
                className = "";
                break;
            case 9:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        // Both version fields on entry are written before instantiation, so they stay set even if
        // instantiateAdn then returns null; createAdn's log shows them.
        entry.setSdkVersion((String) AdnReflectHelper.callStaticMethod("com.elravo.adn.pangolin.PangolinHelper", "getSdkVer"));
        entry.setSdkPluginVersion((String) AdnReflectHelper.callStaticMethod("com.elravo.adn.pangolin.PangolinHelper", "getSdkPluginVer"));
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Warms up the id-2 helper SDK from PreIniitSdkInfo fields; any other sdkId does nothing.
     */
    public static void preInitThirdPartySdk(final PreIniitSdkInfo sdkInfo) {
        int sdkId = (int) ReflectInvoker.getFieldValue(sdkInfo, "com.elravo.api.PreIniitSdkInfo",
                "sdkId", "");
        if (2 == sdkId) {
            try {
                // The helper is resolved through the class loader that loaded ISdkClassLoader, not
                // the SDK class loader used by instantiateAdn, and Class.forName with true runs
                // its static initializer.
                ClassLoader loader = ISdkClassLoader.class.getClassLoader();
                final Class helperClass = Class.forName("com.elravo.adn.pangolin.PangolinHelper", true, loader);
                // init runs later as a task on ThreadManager queue 2; exceptions inside it are
                // outside this try, which covers only the class lookup and the posting.
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        // Six arguments, in this order, must match the helper's static init
                        // signature: context, appId, appName, useLocation, dataSetting and
                        // extraDataString. They are read reflectively from sdkInfo when the task
                        // runs, not when it is posted.
                        ReflectUtils.invokeStaticMethod(helperClass,
                                "init",
                                new Class[]{Context.class, String.class, String.class, boolean.class, String.class, String.class},
                                new Object[]{
                                        (Context) ReflectInvoker.getFieldValue(sdkInfo,
                                                "com.elravo.api.PreIniitSdkInfo", "context",
                                                "Landroid/content/Context;"),
                                        (String) ReflectInvoker.getFieldValue(sdkInfo,
                                                "com.elravo.api.PreIniitSdkInfo", "appId",
                                                "Ljava/lang/String;"),
                                        (String) ReflectInvoker.getFieldValue(sdkInfo,
                                                "com.elravo.api.PreIniitSdkInfo", "appName",
                                                "Ljava/lang/String;"),
                                        (boolean) ReflectInvoker.getFieldValue(sdkInfo,
                                                "com.elravo.api.PreIniitSdkInfo", "useLocation",
                                                ""),
                                        (String) ReflectInvoker.getFieldValue(sdkInfo,
                                                "com.elravo.api.PreIniitSdkInfo", "dataSetting",
                                                "Ljava/lang/String;"),
                                        (String) ReflectInvoker.getFieldValue(sdkInfo,
                                                "com.elravo.api.PreIniitSdkInfo", "extraDataString",
                                                "Ljava/lang/String;")
                                });
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With a notifier, pre-init waits until the notifier reports the SDK's dependencies; without
     * one it starts at once.
     */
    public static void preInitSdk(final PreIniitSdkInfo sdkInfo, ISdkCreateAdnNotify notify) {
        NHLog.log("", "ADNCreator",
                "preInitThirdPartySdk adnId = " + (int) ReflectInvoker.getFieldValue(sdkInfo, "com.elravo.api.PreIniitSdkInfo",
                        "sdkId", ""));
        if (notify != null) {
            // sdkId and sdkName, with the hook below, go to the same notifyCreateAdn used for ad
            // creation, so one notifier serves both.
            int sdkId = (int) ReflectInvoker.getFieldValue(sdkInfo, "com.elravo.api.PreIniitSdkInfo",
                    "sdkId", "");
            String preInitSdkName = (String) ReflectInvoker.getFieldValue(sdkInfo, "com.elravo.api.PreIniitSdkInfo",
                    "sdkName", "Ljava/lang/String;");
            ISdkCreateAdnNotify.ILoadAdnDependResult call = new ISdkCreateAdnNotify.ILoadAdnDependResult() {
                @Override
                public void loadDependComplete(boolean isTimeout, boolean result) {
                    // A timeout or failure skips pre-init without logging.
                    if (!isTimeout && result) {
                        preInitThirdPartySdk(sdkInfo);
                    }
                }
            };
            ReflectInvoker.invokeInterfaceVoidMethod(notify, new Object[]{sdkId, preInitSdkName, call},
                    "com.elravo.api.ISdkCreateAdnNotify",
                    "notifyCreateAdn", "(ILjava/lang/String;Lcom/elravo/api/ISdkCreateAdnNotify$ILoadAdnDependResult;)V");
        } else {
            preInitThirdPartySdk(sdkInfo);
        }
    }

    /**
     * Creator for id 3. There is no default branch, but an unmatched type leaves className null
     * just the same. Types 1, 2 to 4, 5, 6, 7 and 9 pick classes; type 8 does not.
     */
    private static AdnInstance createTencentAdn(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 1:
                className = "";
                break;
            case 2:
            case 3:
            case 4:
                className = "";
                break;
            case 5:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
            case 9:
                className = "";
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        // Version comes from the same helper class listed for id 3 in ADAPTER_CLASS_NAMES and is
        // written before instantiation.
        entry.setSdkVersion((String) AdnReflectHelper.callStaticMethod("com.elravo.adn.tencent.TencentHelper", "getSdkVer"));
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Shared by ids 1, 13, 14 and 15 with one ad-type table (1, 5, 6 and 7); no SDK version is
     * recorded, and no default branch is needed since className starts null.
     */
    private static AdnInstance createAdnId1(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 1:
                className = "";
                break;
            case 5:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Creator for id 4: types 1, 2 to 4, 6 and 7. The version comes from the helper that
     * checkAdnInit also uses for id 4.
     */
    private static AdnInstance createHongshunAdn(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 1:
                className = "";
                break;
            case 2:
            case 3:
            case 4:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        entry.setSdkVersion((String) AdnReflectHelper.callStaticMethod("com.elravo.adn.hongshun.HSAdRequestHelper", "getSdkVer"));
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Types 1, 2 to 4, 6 and 7. The SDK version is written on entry by a static getSdkVer call
     * before instantiation, so it is set even if instantiation fails.
     */
    private static AdnInstance createAdnId5(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 1:
                className = "";
                break;
            case 2:
            case 3:
            case 4:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        entry.setSdkVersion((String) AdnReflectHelper.callStaticMethod("", "getSdkVer"));
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Types 1, 6 and 7; the SDK version is recorded first, then the instance is built.
     */
    private static AdnInstance createAdnId6(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 1:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        entry.setSdkVersion((String) AdnReflectHelper.callStaticMethod("", "getSdkVer"));
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Types 1, 5, 6, 7 and 14; 14 is otherwise accepted only by the id-2 creator.
     */
    private static AdnInstance createAdnId7(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 1:
                className = "";
                break;
            case 14:
                className = "";
                break;
            case 5:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        entry.setSdkVersion((String) AdnReflectHelper.callStaticMethod("", "getSdkVer"));
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Creator for id 20, which accepts only types 1 and 7; the version is written before
     * instantiation.
     */
    private static AdnInstance createLeyouAdn(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 1:
                className = "";
                break;
            case 7:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        entry.setSdkVersion((String) AdnReflectHelper.callStaticMethod("", "getSdkVer"));
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Types 1, 6 and 7, with the SDK version written first.
     */
    private static AdnInstance createAdnId32(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 1:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        entry.setSdkVersion((String) AdnReflectHelper.callStaticMethod("", "getSdkVer"));
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Types 1, 5, 6 and 7, with the SDK version recorded before instantiation.
     */
    private static AdnInstance createAdnId8(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 1:
                className = "";
                break;
            case 5:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        entry.setSdkVersion((String) AdnReflectHelper.callStaticMethod("", "getSdkVer"));
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Only type 7 picks a class; no SDK version is recorded.
     */
    private static AdnInstance createAdnId9(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 7:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Only type 7 picks a class; no SDK version is recorded.
     */
    private static AdnInstance createAdnId21(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 7:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Types 1, 6 and 7, with the SDK version written first.
     */
    private static AdnInstance createAdnId10(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 1:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        entry.setSdkVersion((String) AdnReflectHelper.callStaticMethod("", "getSdkVer"));
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Used for adn id -1; only types 1 and 6 pick classes, and no version is recorded.
     */
    private static AdnInstance createFallbackAdn(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 1:
                className = "";
                break;
            case 6:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Returns null on API level 18 exactly; other levels continue. Type 7 picks between two
     * classes by bid type: 1 gives one, any other value the other.
     */
    private static AdnInstance createAdnId11(AdnInfo entry, AdEngineContext engineContext) {
        if (Build.VERSION.SDK_INT == 18) {
            return null;
        }
        String className = null;
        switch (entry.getAdType()) {
            case 1:
                className = "";
                break;
            case 7:
                if (entry.getBidType() == 1) {
                    className = "";
                } else {
                    className = "";
                }
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        entry.setSdkVersion((String) AdnReflectHelper.callStaticMethod("", "getSdkVer"));
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Shared by ids 12, 16, 19 and 30; types 1, 6, 7 and 8, with no version recorded.
     */
    private static AdnInstance createAdnId12(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 1:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
            case 8:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Types 1 and 6 only; the SDK version is written before instantiation.
     */
    private static AdnInstance createAdnId17(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 1:
                className = "";
                break;
            case 6:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        entry.setSdkVersion((String) AdnReflectHelper.callStaticMethod("", "getSdkVer"));
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Types 12 and 6 share a branch that, like type 7, splits on bid type 1 versus any other
     * value; types 1 and 15 have fixed classes.
     */
    private static AdnInstance createAdnId18(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 1:
                className = "";
                break;
            case 12:
            case 6:
                if (entry.getBidType() == 1) {
                    className = "";
                } else {
                    className = "";
                }
                break;
            case 15:
                className = "";
                break;
            case 7:
                if (entry.getBidType() == 1) {
                    className = "";
                } else {
                    className = "";
                }
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        entry.setSdkVersion((String) AdnReflectHelper.callStaticMethod("", "getSdkVer"));
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Types 7, 10 and 11; 10 and 11 are accepted by no other creator.
     */
    private static AdnInstance createAdnId22(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 7:
                className = "";
                break;
            case 10:
                className = "";
                break;
            case 11:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        entry.setSdkVersion((String) AdnReflectHelper.callStaticMethod("", "getSdkVer"));
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Types 1, 6 and 7, with the SDK version written first.
     */
    private static AdnInstance createAdnId23(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 1:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        entry.setSdkVersion((String) AdnReflectHelper.callStaticMethod("", "getSdkVer"));
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Types 1, 6 and 7, with the SDK version written first.
     */
    private static AdnInstance createAdnId25(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 1:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        entry.setSdkVersion((String) AdnReflectHelper.callStaticMethod("", "getSdkVer"));
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Returns null below API 19; types 1, 6 and 17 pick classes, 17 appearing in no other creator.
     */
    private static AdnInstance createAdnId24(AdnInfo entry, AdEngineContext engineContext) {
        if (Build.VERSION.SDK_INT < 19) {
            return null;
        }
        String className = null;
        switch (entry.getAdType()) {
            case 1:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 17:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        entry.setSdkVersion((String) AdnReflectHelper.callStaticMethod("", "getSdkVer"));
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Returns null below API 19; types 1, 6 and 7.
     */
    private static AdnInstance createAdnId26(AdnInfo entry, AdEngineContext engineContext) {
        if (Build.VERSION.SDK_INT < 19) {
            return null;
        }
        String className = null;
        switch (entry.getAdType()) {
            case 1:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        entry.setSdkVersion((String) AdnReflectHelper.callStaticMethod("", "getSdkVer"));
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Creator for id 27: returns null below API 13; types 1, 6 and 7. The version comes from the
     * helper listed for id 27.
     */
    private static AdnInstance createQumengAdn(AdnInfo entry, AdEngineContext engineContext) {
        if (Build.VERSION.SDK_INT < 13) {
            return null;
        }
        String className = null;
        switch (entry.getAdType()) {
            case 1:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        entry.setSdkVersion((String) AdnReflectHelper.callStaticMethod("com.elravo.adn.qumeng.QumengHelper", "getSdkVer"));
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Creator for id 28: returns null below API 21; types 1, 6 and 7. The version comes from the
     * helper listed for id 28.
     */
    private static AdnInstance createDomobAdn(AdnInfo entry, AdEngineContext engineContext) {
        if (Build.VERSION.SDK_INT < 21) {
            return null;
        }
        String className = null;
        switch (entry.getAdType()) {
            case 1:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        entry.setSdkVersion((String) AdnReflectHelper.callStaticMethod("com.elravo.adn.domob.DomobHelper", "getSdkVer"));
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Creator for id 31 with no API gate; types 1, 6 and 7. The version comes from the helper
     * listed for id 31.
     */
    private static AdnInstance createMeishuAdn(AdnInfo entry, AdEngineContext engineContext) {
        String className = null;
        switch (entry.getAdType()) {
            case 1:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        entry.setSdkVersion((String) AdnReflectHelper.callStaticMethod("com.elravo.adn.meishu.MeishuAdHelper", "getSdkVer"));
        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Result sink for one network. Success passes the created AdnInstance, which the compiler
     * accepts as an AdnDetail; every failure branch in this class passes null. Implementations may
     * be called on the main thread, an executor thread or a loader thread, depending on the route
     * taken.
     */
    public interface AdnCallback {

        void onCreated(AdnDetail adnInstance);

    }

}
