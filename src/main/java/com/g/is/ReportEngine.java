/*
 * Builds analytics events from event parameters plus device, app and user fields, and queues them
 * on an Aliyun SLS LogProducerClient. initialize creates or reuses the shared instance and runs
 * init. init checks the ReportBuilder, stores the context in several holders, builds the producer
 * through createLogProducer and then calls loadSlsToken. loadSlsToken uses refreshSLSToken to
 * apply cached credentials to the retained LogProducerConfig, or otherwise registers a
 * SlsTokenManager listener that applies refreshed credentials later. reportEvent and
 * reportEventQuiet depend on the builder, context and client that init sets, so they must run
 * after initialize.
 */
package com.g.is;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;

import common.util.tools.DeviceIdUtils;
import common.util.tools.SharedPrefsHolder;
import identity.SdkIdentity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * 数据上报服务
 */
public class ReportEngine {

    private static final String TAG = "AppReportEngine";
    /**
     * Shared engine. getInstance, initialize and peekInstance read it, and refreshSLSToken and the
     * token listener also reach the engine through it rather than through a caller's reference.
     */
    private static ReportEngine instance;

    private Context context;
    /**
     * Stays null until createLogProducer builds a client. Both report methods check it before
     * queuing anything.
     */
    private LogProducerClient logProducerClient;
    public ReportBuilder reportBuilder;
    /**
     * Kept after the client is built so updateSecurityToken can later swap credentials on the same
     * config. Stays null if LogProducerConfig construction throws.
     */
    private LogProducerConfig logProducerConfig;

    /**
     * Runs on each initialize call, so a second call repeats every step, including replacing the
     * producer client. The order matters: the context holders and DeviceInfo are set up before the
     * builder checks, and loadSlsToken runs last so that refreshSLSToken can push credentials into
     * the config that createLogProducer has just made.
     */
    private void init(Context context, ReportBuilder cBuilder) {
        if (context == null) {
            throw new RuntimeException("context is not null");
        }
        if (cBuilder == null) {
            throw new RuntimeException("cBuilder is not null");
        }
        // AesUtils is initialised first, before any other setup in this method, and before the
        // context null check has been passed on to the holders.
        AesUtils.getInstance().init(context);
        Log.i(TAG, "context :" + context.hashCode());
        this.context = context;
        AppContextHolder.setContext(context);
        Log.i(TAG, "mContext :" + this.context.hashCode());
        // Assigns the engine context to SharedPrefsHolder.context inside the condition. The
        // AppContextHolder fallback inside the block runs only if that assigned value is null.
        if ((SharedPrefsHolder.context = this.context) == null) {
            Log.d("Orlen", "SPUtil.context=" + SharedPrefsHolder.context);
            SharedPrefsHolder.context = AppContextHolder.getContext();
            Log.d("Orlen", "SPUtil.context2=" + SharedPrefsHolder.context.hashCode());
        }
        DeviceInfo.init(context);
        this.reportBuilder = cBuilder;
        // An empty channel only logs. Events then carry whatever channel holds, including null,
        // under channel_name.
        if (TextUtils.isEmpty(reportBuilder.channel)) {
            Log.i(TAG, "channel is null");
        }
        // project and logStoreName are required because createLogProducer passes both straight to
        // LogProducerConfig. An empty value stops init before any producer is built.
        if (TextUtils.isEmpty(reportBuilder.project)) {
            throw new RuntimeException("project is not null");
        }
        if (TextUtils.isEmpty(reportBuilder.logStoreName)) {
            throw new RuntimeException("logStoreName is not null");
        }
        // Creates the producer before credentials are loaded. Logs queued before a token arrives
        // are held by the producer's buffer and persistence settings.
        createLogProducer(this.context);

        // 如果有缓存sls token,则直接加载；如果token失效,则重新请求
        loadSlsToken();
        Log.i(TAG, "AppReportEngine init successfully");
    }

    /**
     * Fluent holder for init's settings. project and logStoreName are mandatory. userInfo is
     * optional: when it is null, error reports are skipped and the oaid, sm_id and profile fields
     * are left out of events.
     */
    public static class ReportBuilder {
        private String project;
        private String logStoreName;
        public String channel;
        public String sdkVersion;
        private UserInfo userInfo;
        private boolean debug;

        public ReportBuilder setProject(String project) {
            this.project = project;
            return this;
        }

        public ReportBuilder setLogStoreName(String logStoreName) {
            this.logStoreName = logStoreName;
            return this;
        }

        public ReportBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public ReportBuilder setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public ReportBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public ReportBuilder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }
    }

    /**
     * 上报统计事件
     *
     * @param eventName 事件名称
     * @param params    事件参数
     */
    public void reportEvent(String eventName, Map<String, String> params) {
        try {
            // Runs on every call, even when the event is then dropped for a missing client or
            // name.
            SlsTokenManager.ensureTokenValid();

            // With no client or an empty event name, nothing is queued. Instead an error with
            // codes -2 and -2 goes to UserInfo.reportError, carrying a JSON copy of the token
            // cache plus two flags that say which condition failed.
            if (logProducerClient == null || TextUtils.isEmpty(eventName)) {
                // Without a UserInfo there is nowhere to send the error, so the call simply
                // returns.
                if (reportBuilder.getUserInfo() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(SlsTokenManager.cache);
                    jsonObject.put("is_logclient_null", logProducerClient == null);
                    jsonObject.put("is_eventname_null", TextUtils.isEmpty(eventName));
                    reportBuilder.getUserInfo().reportError(-2, -2, String.valueOf(logProducerClient == null), jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            com.aliyun.sls.android.producer.Log builder = new com.aliyun.sls.android.producer.Log();
            // 构建业务参数
            builder.putContent("event_name", eventName);
            if (params != null) {
                // Caller parameters go in before the common fields. A null value becomes the
                // literal text "null" through string concatenation.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.putContent(entry.getKey(), "" + entry.getValue());
                }
            }

            // 构建通用参数
            builder.putContent("report_id", DeviceInfo.getReportId());
            String madr = DeviceInfo.getMacAddress();
            try {
                // Sends the MAC address as Base64 with NO_WRAP, so no trailing newline is added.
                // For example, "ab" becomes "YWI=". If the value is null, getBytes throws, the
                // empty catch swallows it, and the unencoded null is put instead.
                madr = Base64.encodeToString(madr.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            } catch (Exception e) {

            }
            builder.putContent("madr", madr);
            builder.putContent("ii", DeviceIdUtils.getIdentifier());
            String aid = DeviceInfo.getAndroidId();
            try {
                // Same Base64 handling as madr, applied to the Android ID. A null ID likewise
                // skips encoding and is put as it stands.
                aid = Base64.encodeToString(aid.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            } catch (Exception e) {

            }
            builder.putContent("aid", aid);
            builder.putContent("device_id", DeviceInfo.getDeviceId());
            builder.putContent("version_name", DeviceInfo.getVersionName());
            builder.putContent("version_code", DeviceInfo.getVersionCode());
            builder.putContent("phone_model", DeviceInfo.getPhoneModel());
            builder.putContent("phone_brand", DeviceInfo.getPhoneBrand());
            builder.putContent("phone_manufacturer", DeviceInfo.getPhoneManufacturer());
            builder.putContent("system_version", DeviceInfo.getSystemVersion());
            builder.putContent("cpu_info", DeviceInfo.getCpuInfo());
            builder.putContent("cpu_core_num", DeviceInfo.getCpuCoreNum());
            builder.putContent("total_ram", DeviceInfo.getTotalRam());
            builder.putContent("display_metrics", DeviceInfo.getDisplayMetrics());

            String wmr = DeviceInfo.getWifiMac();
            try {
                // Same Base64 treatment for the Wi-Fi MAC, with the same null fallthrough.
                wmr = Base64.encodeToString(wmr.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            } catch (Exception e) {

            }
            builder.putContent("wmr", wmr);

            builder.putContent("device_serial", DeviceInfo.getDeviceSerial());
            builder.putContent("network_operator", DeviceInfo.getNetworkOperator());
            builder.putContent("network_type", NetworkUtils.getNetworkType(context));
            builder.putContent("remain_capacity", DeviceInfo.getRemainCapacity(context));
            builder.putContent("total_capacity", DeviceInfo.getTotalCapacity(context));
            builder.putContent("channel_name", reportBuilder.channel);
            builder.putContent("package_name", context.getPackageName());
            builder.putContent("sdk_version", reportBuilder.sdkVersion);
            // Wall-clock milliseconds taken when the event is built, not when the producer sends
            // it.
            String timestamp = String.valueOf(System.currentTimeMillis());
            builder.putContent("timestamp", timestamp);
            // event_id makes a second, separate getReportId call after the one used for report_id.
            builder.putContent("event_id", DeviceInfo.getReportId());
            // 构建用户id参数
            if (reportBuilder.getUserInfo() != null) {
                builder.putContent("oaid", reportBuilder.getUserInfo().getOaid());
                builder.putContent("sm_id", reportBuilder.getUserInfo().getSmId());
                // Profile fields sit in their own try block, so a failure part-way through keeps
                // the fields already added and still lets the event be queued.
                if (reportBuilder.getUserInfo().getProfile() != null) {
                    try {
                        builder.putContent("user_id", reportBuilder.getUserInfo().getProfile().getUserId());
                        builder.putContent("gender", reportBuilder.getUserInfo().getProfile().getGender());
                        builder.putContent("create_time", reportBuilder.getUserInfo().getProfile().getCreateTime());
                        builder.putContent("yid", reportBuilder.getUserInfo().getProfile().getYid());
                        builder.putContent("is_travel", "" + reportBuilder.getUserInfo().getProfile().getIsTravel());
                        builder.putContent("age", reportBuilder.getUserInfo().getProfile().getAge());
                    } catch (Exception exception) {
                    }
                }
            }
            try {
                // The report SDK version is a fixed literal added to every event just before
                // queuing.
                builder.putContent("report_sdk_ver", "1.2.3");
                // One-argument addLog, unlike the flagged call in reportEventQuiet. A failure here
                // is only printed, and the event is lost.
                logProducerClient.addLog(builder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断SLS token是否需要刷新
     *
     * @return 如果token有效返回false，需要刷新返回true
     */
    public boolean refreshSLSToken() {

        try {
            SharedPrefsHolder.checkContext();
            // Cached credentials live as JSON under report_sdk_sls_config in the private d_data
            // preferences file. The empty default is treated as "no cache".
            String slsJson = SharedPrefsHolder.context.getSharedPreferences("d_data", Context.MODE_PRIVATE).getString("report_sdk_sls_config", "");//sls配置
            if (TextUtils.isEmpty(slsJson)) {
                return true; // 缓存为空，需要刷新
            }

            JSONObject config = new JSONObject(slsJson);
            String accessKeyId = config.optString("access_key_id");
            String accessKeySecret = config.optString("access_key_secret");
            String token = config.optString("token");
            // These SlsTokenManager fields are overwritten here even when the method then returns
            // true for a missing key or token.
            SlsTokenManager.currentTime = config.optLong("current_time");
            SlsTokenManager.tokenExpireTime = config.optLong("token_expire_time");
            Log.d(SlsTokenManager.TAG, "token_expire_time:" + SlsTokenManager.tokenExpireTime + " current_time:" + SlsTokenManager.currentTime);
            // Expiry is judged on the sum of the two stored values. For example, current_time 1000
            // and token_expire_time 3600 pass 4600 to isTokenExpired.
            if (SlsTokenManager.isTokenExpired(SlsTokenManager.currentTime + SlsTokenManager.tokenExpireTime)) {
                return true; // token已过期，需要刷新
            }

            // 检查密钥是否有效
            if (TextUtils.isEmpty(accessKeyId) || TextUtils.isEmpty(accessKeySecret)) {
                return true; // 配置无效，需要刷新
            }

            // 检查token是否有效
            if (TextUtils.isEmpty(token)) {
                return true; // token无效，需要刷新
            }

            // 缓存SLS配置详情
            try {
                // The cache holds the three parts joined by "&", for example "id&secret&tok". The
                // report methods copy this cache into their error JSON.
                SlsTokenManager.cache.put("slsCache", accessKeyId + "&" + accessKeySecret + "&" + token);

                // 更新已存在的LogProducerConfig配置
                if (instance != null) {
                    instance.updateSecurityToken(accessKeyId, accessKeySecret, token);
                }
            } catch (Exception e) {
            }


            return false; // token有效，不需要刷新
        } catch (Exception e) {
            // Any failure counts as needing a refresh, so loadSlsToken falls through to
            // requestSlsToken.
            return true; // 发生异常，默认需要刷新
        }
    }

    /**
     * 静默上报统计事件
     */
    public void reportEventQuiet(String eventName, Map<String, String> params) {
        try {
            SlsTokenManager.ensureTokenValid();

            if (logProducerClient == null || TextUtils.isEmpty(eventName)) {
                return;
            }

            com.aliyun.sls.android.producer.Log builder = new com.aliyun.sls.android.producer.Log();
            // 构建业务参数
            builder.putContent("event_name", eventName);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.putContent(entry.getKey(), "" + entry.getValue());
                }
            }

            // 构建通用参数
            builder.putContent("report_id", DeviceInfo.getReportId());
            String madr = DeviceInfo.getMacAddress();
            try {
                madr = Base64.encodeToString(madr.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            } catch (Exception e) {

            }
            builder.putContent("madr", madr);
            builder.putContent("ii", DeviceIdUtils.getIdentifier());
            String aid = DeviceInfo.getAndroidId();
            try {
                aid = Base64.encodeToString(aid.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            } catch (Exception e) {

            }
            builder.putContent("aid", aid);
            builder.putContent("device_id", DeviceInfo.getDeviceId());
            builder.putContent("version_name", DeviceInfo.getVersionName());
            builder.putContent("version_code", DeviceInfo.getVersionCode());
            builder.putContent("phone_model", DeviceInfo.getPhoneModel());
            builder.putContent("phone_brand", DeviceInfo.getPhoneBrand());
            builder.putContent("phone_manufacturer", DeviceInfo.getPhoneManufacturer());
            builder.putContent("system_version", DeviceInfo.getSystemVersion());
            builder.putContent("cpu_info", DeviceInfo.getCpuInfo());
            builder.putContent("cpu_core_num", DeviceInfo.getCpuCoreNum());
            builder.putContent("total_ram", DeviceInfo.getTotalRam());
            builder.putContent("display_metrics", DeviceInfo.getDisplayMetrics());

            String wmr = DeviceInfo.getWifiMac();
            try {
                wmr = Base64.encodeToString(wmr.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            } catch (Exception e) {

            }
            builder.putContent("wmr", wmr);

            builder.putContent("device_serial", DeviceInfo.getDeviceSerial());
            builder.putContent("network_operator", DeviceInfo.getNetworkOperator());
            builder.putContent("network_type", NetworkUtils.getNetworkType(context));
            builder.putContent("remain_capacity", DeviceInfo.getRemainCapacity(context));
            builder.putContent("total_capacity", DeviceInfo.getTotalCapacity(context));
            builder.putContent("channel_name", reportBuilder.channel);
            builder.putContent("package_name", context.getPackageName());
            builder.putContent("sdk_version", reportBuilder.sdkVersion);
            String timestamp = String.valueOf(System.currentTimeMillis());
            builder.putContent("timestamp", timestamp);
            builder.putContent("event_id", DeviceInfo.getReportId());
            // 构建用户id参数
            if (reportBuilder.getUserInfo() != null) {
                builder.putContent("oaid", reportBuilder.getUserInfo().getOaid());
                builder.putContent("sm_id", reportBuilder.getUserInfo().getSmId());
                if (reportBuilder.getUserInfo().getProfile() != null) {
                    try {
                        builder.putContent("user_id", reportBuilder.getUserInfo().getProfile().getUserId());
                        builder.putContent("gender", reportBuilder.getUserInfo().getProfile().getGender());
                        builder.putContent("create_time", reportBuilder.getUserInfo().getProfile().getCreateTime());
                        builder.putContent("yid", reportBuilder.getUserInfo().getProfile().getYid());
                        builder.putContent("is_travel", "" + reportBuilder.getUserInfo().getProfile().getIsTravel());
                        builder.putContent("age", reportBuilder.getUserInfo().getProfile().getAge());
                    } catch (Exception exception) {
                    }
                }
            }
            try {
                builder.putContent("report_sdk_ver", "1.2.3");
                // Passes 1 as the second argument of addLog, whereas reportEvent uses the
                // one-argument form.
                logProducerClient.addLog(builder, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily creates the instance without calling init, so an engine obtained only this way has no
     * builder, context or client.
     */
    public static ReportEngine getInstance() {
        if (instance == null) {
            instance = new ReportEngine();
        }
        return instance;
    }

    /**
     * Reads project and logStoreName from reportBuilder, so init must set reportBuilder before
     * calling this. Producer limits: 1 MiB or 1024 logs per packet, a 64 MiB memory buffer, one
     * sender thread, and persistence to log_data.dat in the app files directory. Persistence
     * allows at most 10 files of 1 MiB each and 65536 logs.
     */
    private void createLogProducer(Context mContext) {
        String project = reportBuilder.project;
        String logStoreName = reportBuilder.logStoreName;

        // The endpoint is fixed to the cn-beijing SLS region. Only project and logstore come from
        // the builder.
        String endpoint = "cn-beijing.log.aliyuncs.com";
        try {
            logProducerConfig = new LogProducerConfig(
                    context,
                    endpoint,
                    project,
                    logStoreName);

            // 发送包大小
            logProducerConfig.setPacketLogBytes(1024 * 1024);
            // 发送包的日志条数限制
            logProducerConfig.setPacketLogCount(1024);
            // 发送超时时间
            logProducerConfig.setPacketTimeout(3000);
            // 日志缓存的大小
            logProducerConfig.setMaxBufferLimit(64 * 1024 * 1024);
            // 发送并发线程数量
            logProducerConfig.setSendThreadCount(1);
            // 与服务端建立链接的超时时间
            logProducerConfig.setConnectTimeoutSec(10);
            // 发送数据的超时时间
            logProducerConfig.setSendTimeoutSec(10);
            // Producer在销毁的时候，会保证已经在内存中缓存的日志发送出去，该设置的意义是保证上述动作执行时候的最长的等待时间
            logProducerConfig.setDestroyFlusherWaitSec(2);
            // Producer在销毁的时候，会保证已经在发送队列中的日志发送出去，该设置的意义是保证上述动作执行时候的最长等待时间
            logProducerConfig.setDestroySenderWaitSec(2);
            // 日志压缩的类型
            logProducerConfig.setCompressType(1);

            // ntp偏移时间，会影响日志发送动作时间戳的设置
            logProducerConfig.setNtpTimeOffset(3);
            // 最大日志延时时间
            logProducerConfig.setMaxLogDelayTime(7 * 24 * 60 * 60);
            // 当发现日志时间超过日志保留时间，是否丢弃
            logProducerConfig.setDropDelayLog(0);
            // 当发现日志时间超过当前时间，是否丢弃
            logProducerConfig.setDropUnauthorizedLog(0);
            //内部回调是否从sender线程回调
            logProducerConfig.setCallbackFromSenderThread(true);
            // 使用持久化功能
            logProducerConfig.setPersistent(1);
            // 持久化的日志的数据文件名以及路径
            logProducerConfig.setPersistentFilePath((mContext.getFilesDir() + String.format("%slog_data.dat", File.separator)));
            // 持久化日志是否每次写操作都落地到磁盘
            logProducerConfig.setPersistentForceFlush(0);
            // 持久化日志的最多文件数量
            logProducerConfig.setPersistentMaxFileCount(10);
            // 持久化文件大小
            logProducerConfig.setPersistentMaxFileSize(1024 * 1024 * 1);
            // 持久化的日志条数
            logProducerConfig.setPersistentMaxLogCount(65536);

            logProducerConfig.setEndpoint(endpoint);
            logProducerConfig.setProject(project);
            logProducerConfig.setLogstore(logStoreName);
            // A client of an earlier initialize is destroyed first, with its sender threads.
            if (logProducerClient != null) {
                logProducerClient.destroyLogProducer();
                logProducerClient = null;
            }
            // If this constructor throws, logProducerClient stays null because of the reset above.
            // Both report methods then drop every event.
            logProducerClient = new LogProducerClient(logProducerConfig,
                    new LogProducerCallback() {
                        // Runs for every send attempt. With setCallbackFromSenderThread(true) it
                        // runs on the sender thread, so the UserInfo error callback is reached
                        // from that thread as well.
                        @Override
                        public void onCall(int resultCode, String reqId,
                                           String errorMessage, int logByte, int compressedByte) {
                            Log.d(TAG, String.format("resultCode: %s, reqId: %s, errorMessage: %s, logBytes：%d, compressBytes: %d",
                                    LogProducerResult.fromInt(resultCode), reqId, errorMessage, logByte, compressedByte));

                            // 使用统一的错误处理器处理发送失败
                            if (LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED.equals(LogProducerResult.fromInt(resultCode)) ||
                                    LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID.equals(LogProducerResult.fromInt(resultCode))
                            ) {

                                // Only unauthorized and invalid-parameter results go to
                                // SlsTokenManager as credential failures. Other errors skip this
                                // step.
                                SlsTokenManager.handleSendFailure(LogProducerResult.fromInt(resultCode), reqId, errorMessage);
                            }

                            // Every result other than LOG_PRODUCER_OK, credential-related or not,
                            // is also passed to UserInfo. It carries the result code, the
                            // uncompressed byte count, the message and a JSON copy of the token
                            // cache.
                            if (!LogProducerResult.LOG_PRODUCER_OK.equals(LogProducerResult.fromInt(resultCode))) {
                                if (reportBuilder.getUserInfo() != null) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(SlsTokenManager.cache);
                                        reportBuilder.getUserInfo().reportError(resultCode, logByte, errorMessage, jsonObject.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
        } catch (LogProducerException e) {
            // Configuration failure is reported with codes -1 and -1 and the exception message.
            // This happens only when a UserInfo was supplied.
            try {
                if (reportBuilder.getUserInfo() != null) {
                    JSONObject jsonObject = new JSONObject(SlsTokenManager.cache);
                    reportBuilder.getUserInfo().reportError(-1, -1, e.getMessage(), jsonObject.toString());
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            e.printStackTrace();
        }
        Log.i(TAG, "init aliyun SLS successfully");
    }

    /**
     * 初始化用户行为上报服务
     *
     * @param context  上下文
     * @param cBuilder 配置信息
     */
    public static void initialize(Context context, ReportBuilder cBuilder) {
        // Double-checked creation. init itself runs outside the lock, so concurrent initialize
        // calls can each run it on the same instance.
        if (instance == null) {
            synchronized (ReportEngine.class) {
                if (instance == null) {
                    instance = new ReportEngine();
                }
            }
        }
        instance.init(context, cBuilder);
    }


    /**
     * Writes the shared SdkIdentity.identifier field. It does not depend on the engine instance or
     * on initialize.
     */
    public static void setSdkIdentifier(String sdkIdentifier) {
        SdkIdentity.identifier = sdkIdentifier;
    }


    // ==================== SLS Token管理相关方法 ====================


    /**
     * 获取全局实例（内部使用）
     */
    public static ReportEngine peekInstance() {
        // Unlike getInstance, this never creates an instance and returns null before the first
        // initialize or getInstance call.
        return instance;
    }

    /**
     * 更新安全令牌
     *
     * @param accessKeyId     访问密钥ID
     * @param accessKeySecret 访问密钥密码
     * @param token           SLS令牌
     */
    public void updateSecurityToken(String accessKeyId, String accessKeySecret, String token) {
        // Does nothing until createLogProducer has built a config. Credentials that arrive before
        // then are not kept here.
        if (logProducerConfig != null) {
            logProducerConfig.setAccessKeyId(accessKeyId);
            logProducerConfig.setAccessKeySecret(accessKeySecret);
            logProducerConfig.resetSecurityToken(accessKeyId, accessKeySecret, token);
        }
    }

    /**
     * 注册SLS Token刷新回调，刷新后更新安全令牌
     */
    public void requestSlsToken() {
        // Only registers a listener; it does not start a request. The listener looks up the engine
        // through peekInstance when it fires, so it updates whichever instance is current then.
        SlsTokenManager.addTokenRefreshListener(new SlsTokenManager.TokenRefreshListener() {

            @Override
            public void onTokenRefreshed(String accessKeyId, String accessKeySecret, String token) {
                Log.d(SlsTokenManager.TAG, "refreshSLSToken...");
                ReportEngine engine = ReportEngine.peekInstance();
                if (engine != null) {
                    engine.updateSecurityToken(accessKeyId, accessKeySecret, token);
                }
            }
        });
    }


    /**
     * 加载现有SLS Token
     * 检查缓存中的Token是否有效，如果有效则使用缓存，否则重新请求
     */
    public void loadSlsToken() {
        //如果有缓存sls token,则直接加载；如果token失效,则再次请求
        boolean refreshNeeded = refreshSLSToken();
        // A false result means refreshSLSToken has already applied the cached credentials, so
        // nothing more is needed.
        if (!refreshNeeded) {
            Log.d(SlsTokenManager.TAG, "缓存中的sls token有效,复用缓存");
            return;
        }
        // Reached when the cache is empty, expired, incomplete or unreadable. Credentials are
        // applied only once SlsTokenManager notifies the listener.
        requestSlsToken();
    }


}
