/*
 * Holds process-wide SDK settings in static fields, which the rest of the code reads through
 * static getters. Values are collected on an HcSdkConfigBuilder and take effect only when its init
 * copies every builder field into the statics in one pass. Before init, getters return Java
 * defaults, except defaultEnabled, which starts true. A second init overwrites all fields with
 * that builder's values, including any it left unset. isNativeTestModeDisabled is the only getter
 * that reads no field; it asks a debug delegator at call time.
 */
package com.elravo.adn.huichuan.api;

import android.content.Context;

import com.elravo.api.delegate.ISdkDebugDelegator;
import com.elravo.sdk.iso.ReflectInvoker;

public class HcSdkConfig {

    /**
     * Public and mutable, so it can be changed outside init; init sets it from the builder's debug
     * value.
     */
    public static boolean DEBUG = false;
    private static boolean nativeEnabled;
    private static boolean cacheEnabled;
    private static boolean directEnabled;
    private static boolean debugFlag;
    private static String sdkType;
    private static String appName;
    private static String platform;
    private static String appKey;
    private static String channelId;
    private static String channelName;
    private static String appSecret;
    private static String userKey;
    private static String userName;
    private static LocationProvider locationProvider;
    private static HcEmptyListener emptyListener;//暂时先为空，不使用
    private static boolean deferredEnabled;
    private static boolean oaidEnabled;
    private static String oaid;
    private static String deviceSecret;
    private static boolean secureEnabled;
    private static String imei;
    private static String mac;
    private static String androidId;
    private static String serialNumber;
    private static String sdkToken;
    private static boolean logEnabled;
    private static String[] permissions;
    private static boolean testFlagN;
    private static int sdkVersionCode;
    /**
     * Starts true, so isDefaultEnabled reports true even before init runs.
     */
    private static boolean defaultEnabled = true;
    private static boolean flagEnabled;
    private static int timeoutSeconds;
    private static Context sAppContext;
    private static OaidProvider oaidProvider;

    /**
     * 获取oaid
     */
    public static String getOAID() {
        // Returns the value given to withOaid. It does not call oaidProvider, which callers get
        // separately through getOaidProvider.
        return oaid;
    }

    /**
     * False unless the builder was given withSecureEnabled(true) before init.
     */
    public static boolean isSecureEnabled() {
        return HcSdkConfig.secureEnabled;
    }

    public static int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public static boolean isFlagEnabled() {
        return flagEnabled;
    }

    public static String getAppSecret() {
        return HcSdkConfig.appSecret;
    }

    public static String getUserKey() {
        return HcSdkConfig.userKey;
    }

    public static LocationProvider getLocationProvider() {
        return HcSdkConfig.locationProvider;
    }

    public static OaidProvider getOaidProvider() {
        return HcSdkConfig.oaidProvider;
    }

    public static boolean isDeferredEnabled() {
        return HcSdkConfig.deferredEnabled;
    }

    public static boolean isOaidEnabled() {
        return HcSdkConfig.oaidEnabled;
    }

    public static String getChannelId() {
        return HcSdkConfig.channelId;
    }

    public static String getChannelName() {
        return channelName;
    }

    public static String getPlatform() {
        return platform;
    }

    public static String getAppName() {
        return appName;
    }

    public static boolean isNativeTestModeDisabled() {
        // On every call, resolves the debug delegator through its static getInstance by
        // reflection, calls isEnableHCNativeTestMode and returns the opposite, so nothing is
        // cached.
        return !(boolean) ReflectInvoker.invokeMethod((ISdkDebugDelegator) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.SdkDebugEnvoy", "getInstance",
                "()Lcom/elravo/api/delegate/ISdkDebugDelegator;"), new Object[0],
                "com.elravo.api.delegate.ISdkDebugDelegator", "isEnableHCNativeTestMode", "()Z");
    }

    public static boolean isNativeEnabled() {
        return nativeEnabled;
    }

    public static String[] getPermissions() {
        return permissions;
    }

    public static boolean isTestFlagN() {
        return testFlagN;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static Context getAppContext() {
        // Null until init runs with a builder that was given an app context.
        return sAppContext;
    }

    public static boolean isCacheEnabled() {
        // No builder method sets cacheEnabled, so after init it holds the builder's false.
        return cacheEnabled;
    }

    public static boolean isDirectEnabled() {
        return directEnabled;
    }

    public static int getSdkVersionCode() {
        return sdkVersionCode;
    }

    public static boolean isDefaultEnabled() {
        return defaultEnabled;
    }

    /**
     * Stored through withOaidProvider and returned by getOaidProvider; getOAID does not call it.
     */
    public interface OaidProvider {
        /**
         * 获取oaid
         *
         * @return oaid字符串
         */
        String getOAID();
    }

    /**
     * Host-supplied source of location values, each returned as a string. This class only stores
     * the provider and returns it from getLocationProvider.
     */
    public interface LocationProvider {
        String getLatitude();

        String getLongitude();

        String getNx();
    }

    /**
     * 特别警告：暂时不使用。
     */
    public interface HcEmptyListener {

    }

    /**
     * Collects settings without side effects: nothing reaches HcSdkConfig until init is called.
     * Each with-method returns the builder, so calls can be chained.
     */
    public static class HcSdkConfigBuilder {

        private boolean mDebug;
        /**
         * Builder defaults: native, deferred, oaid and default are on, platform is "android" and
         * sdkType is "0". These are the values init copies for any field the caller never sets.
         */
        private boolean nativeEnabled = true;
        private boolean cacheEnabled;
        private boolean directEnabled;
        private boolean debugFlag;
        private String mAppName;
        private String platform = "android";
        private String appKey;
        private String channelId;
        private String appSecret;
        private String userKey;
        private String userName;
        private LocationProvider locationProvider;
        private HcEmptyListener emptyListener;
        private boolean deferredEnabled = true;
        private boolean oaidEnabled = true;
        private String oaid;
        private String deviceSecret;
        private boolean secureEnabled;
        private String imei;
        private String mac;
        private String androidId;
        private String serialNumber;
        private String sdkToken;
        /**
         * No with-method sets sdkType, so init always copies "0".
         */
        private String sdkType = "0";
        private String[] permissions;
        private boolean logEnabled;
        private boolean testFlagN;
        private int sdkVersionCode;
        private boolean defaultEnabled = true;
        private boolean flagEnabled;
        private int timeoutSeconds;
        private Context mAppContext;
        private String channelName;
        private OaidProvider oaidProvider;

        public HcSdkConfigBuilder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public HcSdkConfigBuilder withChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        /**
         * Stored as given; getOAID later returns exactly this value.
         */
        public HcSdkConfigBuilder withOaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public HcSdkConfigBuilder withDeviceSecret(String deviceSecret) {
            this.deviceSecret = deviceSecret;
            return this;
        }

        public HcSdkConfigBuilder withSecureEnabled(boolean secureEnabled) {
            this.secureEnabled = secureEnabled;
            return this;
        }

        /**
         * 暂时无效
         */
        public HcSdkConfigBuilder withImei(String imei) {
            this.imei = imei;
            return this;
        }

        /**
         * 暂时无效
         */
        public HcSdkConfigBuilder withMac(String mac) {
            this.mac = mac;
            return this;
        }

        /**
         * 暂时无效
         */
        public HcSdkConfigBuilder withAndroidId(String androidId) {
            this.androidId = androidId;
            return this;
        }

        /**
         * 暂时无效
         */
        public HcSdkConfigBuilder withSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        /**
         * 暂时无效
         */
        public HcSdkConfigBuilder withSdkToken(String sdkToken) {
            this.sdkToken = sdkToken;
            return this;
        }

        public HcSdkConfigBuilder withOaidProvider(OaidProvider oaidProvider) {
            this.oaidProvider = oaidProvider;
            return this;
        }

        public HcSdkConfigBuilder withAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public HcSdkConfigBuilder withUserKey(String userKey) {
            this.userKey = userKey;
            return this;
        }

        /**
         * 暂时无效
         */
        public HcSdkConfigBuilder withUserName(String userName) {
            this.userName = userName;
            return this;
        }

        /**
         * sdk可以收集地址信息
         */
        public HcSdkConfigBuilder withLocationProvider(LocationProvider provider) {
            this.locationProvider = provider;
            return this;
        }

        public HcSdkConfigBuilder withDeferredEnabled(boolean enabled) {
            this.deferredEnabled = enabled;
            return this;
        }

        /**
         * Defaults to true, so turning it off needs an explicit false.
         */
        public HcSdkConfigBuilder withOaidEnabled(boolean enabled) {
            this.oaidEnabled = enabled;
            return this;
        }

        public HcSdkConfigBuilder withLogEnabled(boolean enabled) {
            this.logEnabled = enabled;
            return this;
        }

        public HcSdkConfigBuilder withTestFlagN(boolean testFlag) {
            this.testFlagN = testFlag;
            return this;
        }

        /**
         * Defaults to true, matching the static's starting value, so skipping this call keeps
         * isDefaultEnabled true after init.
         */
        public HcSdkConfigBuilder withDefaultEnabled(boolean enable) {
            this.defaultEnabled = enable;
            return this;
        }

        public HcSdkConfigBuilder withSdkVersionCode(int versionCode) {
            this.sdkVersionCode = versionCode;
            return this;
        }

        public HcSdkConfigBuilder withFlagEnabled(boolean enabled) {
            this.flagEnabled = enabled;
            return this;
        }

        /**
         * Stored without a range check; zero and negative values reach getTimeoutSeconds
         * unchanged.
         */
        public HcSdkConfigBuilder withTimeoutSeconds(int timeoutSeconds) {
            this.timeoutSeconds = timeoutSeconds;
            return this;
        }

        public HcSdkConfigBuilder withAppContext(Context context) {
            this.mAppContext = context;
            return this;
        }

        /**
         * 全局debug开关
         */
        public HcSdkConfigBuilder withDebug(boolean mDebug) {
            this.mDebug = mDebug;
            return this;
        }

        public HcSdkConfigBuilder withDirectEnabled(boolean enabled) {
            this.directEnabled = enabled;
            return this;
        }

        public HcSdkConfigBuilder withNativeEnabled(boolean enabled) {
            this.nativeEnabled = enabled;
            return this;
        }

        /**
         * The array reference is kept, so later changes the caller makes to the same array are
         * seen through getPermissions.
         */
        public HcSdkConfigBuilder withPermissions(String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        /**
         * 应用名
         */
        public HcSdkConfigBuilder withAppName(String mAppName) {
            this.mAppName = mAppName;
            return this;
        }

        public HcSdkConfigBuilder withChannelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        /**
         * Getters read the statics directly, so anything read before this call sees the class
         * defaults. Call it before other code relies on these settings.
         */
        public void init() {
            sAppContext = this.mAppContext;
            // DEBUG is overwritten here, so a value written directly to the field before init is
            // lost.
            DEBUG = this.mDebug;
            HcSdkConfig.nativeEnabled = this.nativeEnabled;
            HcSdkConfig.cacheEnabled = this.cacheEnabled;
            HcSdkConfig.directEnabled = this.directEnabled;
            HcSdkConfig.debugFlag = this.debugFlag;
            appName = this.mAppName;
            HcSdkConfig.platform = this.platform;
            HcSdkConfig.appKey = this.appKey;
            HcSdkConfig.channelId = this.channelId;
            HcSdkConfig.channelName = this.channelName;
            HcSdkConfig.appSecret = this.appSecret;
            HcSdkConfig.userKey = this.userKey;
            HcSdkConfig.userName = this.userName;
            HcSdkConfig.locationProvider = this.locationProvider;
            HcSdkConfig.emptyListener = this.emptyListener;
            HcSdkConfig.deferredEnabled = this.deferredEnabled;
            HcSdkConfig.oaidEnabled = this.oaidEnabled;
            HcSdkConfig.oaid = this.oaid;
            HcSdkConfig.deviceSecret = this.deviceSecret;
            HcSdkConfig.secureEnabled = this.secureEnabled;
            HcSdkConfig.imei = this.imei;
            HcSdkConfig.androidId = this.androidId;
            HcSdkConfig.mac = this.mac;
            HcSdkConfig.serialNumber = this.serialNumber;
            HcSdkConfig.sdkToken = this.sdkToken;
            HcSdkConfig.sdkType = this.sdkType;
            HcSdkConfig.permissions = this.permissions;
            HcSdkConfig.logEnabled = this.logEnabled;
            HcSdkConfig.testFlagN = this.testFlagN;
            HcSdkConfig.defaultEnabled = this.defaultEnabled;
            HcSdkConfig.sdkVersionCode = this.sdkVersionCode;
            HcSdkConfig.flagEnabled = this.flagEnabled;
            HcSdkConfig.timeoutSeconds = this.timeoutSeconds;
            HcSdkConfig.oaidProvider = this.oaidProvider;
        }
    }
}
