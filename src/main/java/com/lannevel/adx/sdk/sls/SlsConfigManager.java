/*
 * Fetches and caches encrypted SLS log credentials from the confme service, tracks the token's
 * expiry against the device clock, and reacts to upload failures. fetchSlsConfig sends an
 * encrypted request and decrypts the reply. It records server time and token validity in shared
 * static fields, hands the credentials to the callback and saves the decrypted config. Failures
 * and bad replies retry by calling fetchSlsConfig again. refreshTokenIfExpired and reportError
 * read that same static state and ask AdTool to refresh the token, and reportError sends a single
 * error report once enough failures pile up.
 */
package com.lannevel.adx.sdk.sls;

import android.content.Context;

import com.aliyun.sls.android.producer.LogProducerResult;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.AesParser;
import com.lannevel.adx.sdk.base.ConfmeInterface;
import com.lannevel.adx.sdk.base.HttpCallback;
import com.lannevel.adx.sdk.base.HttpHelper;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class SlsConfigManager {
    /**
     * sls日志上报的tag
     */
    public static String logTag = "sls_tag";
    /**
     * 系统时间校验，默认是true
     */
    public static boolean systemTimeOk = true;
    /**
     * 获取SLS配置次数
     */
    private static int retryCount = 0;
    /**
     * 上次刷新token的时间戳，单位ms
     */
    private static long lastRefreshTime = 0;

    /**
     * 防止重复上报
     */
    private static volatile boolean errorReported = false;

    /**
     * 已累计的上报失败次数
     */
    private static int errorCount = 0;

    /**
     * 是否正在获取SLS配置
     */
    public static boolean configRequesting = false;

    /**
     * 是否正在刷新token
     */
    public static boolean tokenRefreshing = false;
    /**
     * 服务端当前时间戳，单位秒
     */
    public static long serverTime = 0;
    /**
     * token有效时长，单位秒（与服务端时间相加得到过期时间）
     */
    public static long tokenExpireTime = 0;

    /**
     * 检查token是否过期，如果过期则重新获取
     */
    public static void refreshTokenIfExpired() {
        // Both values come from the last successful fetch, in seconds: serverTime 1000 plus
        // tokenExpireTime 3600 gives 4600. Before any fetch the sum is 0, so the token counts as
        // expired.
        long expireTime = serverTime + tokenExpireTime;
        if (isExpired(expireTime)) {
            // Only the else branch of a later call that finds the token valid clears
            // tokenRefreshing, so repeated calls while expired start just one refresh.
            if (tokenRefreshing) {
                return;
            }

            tokenRefreshing = true;
            AdTool.getAdTool().refreshSLSToken(AdTool.getAdTool().getContext());
        } else {
            tokenRefreshing = false;
        }
    }

    /**
     * 判断token是否过期
     *
     * @param expireTime token过期时间（时间戳）
     * @return true表示已过期，false表示未过期
     */
    public static boolean isExpired(long expireTime) {
        // Device time is turned from milliseconds into seconds to match the server values; an
        // expiry equal to the current second is not yet expired.
        return expireTime < (System.currentTimeMillis() / 1000);
    }

    /**
     * Receives the decrypted credentials after a successful fetch.
     */
    public interface SlsConfigCallback {
        void slsConfigCallback(String accessKeyId, String accessKeySecret, String token);
    }

    /**
     * 获取SLS配置
     *
     * @param context
     * @param callback
     */
    public static void fetchSlsConfig(final Context context, final SlsConfigCallback callback) {
        try {
            // retryCount is checked before incrementing, so counts 0 through 5 pass and six
            // attempts run; the call after the sixth failed attempt ends the retries and resets
            // the count, so a later fetch starts afresh. The configRequesting flag keeps
            // concurrent calls out.
            if (retryCount > 5 || configRequesting) {
                if (!configRequesting) {
                    retryCount = 0;
                }
                return;
            }
            // Set before the request goes out so a concurrent call returns at once; each reply
            // path clears it before retrying, otherwise the retry would be turned away.
            configRequesting = true;
            retryCount++;
            JSONObject encryptParam = new JSONObject();
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("sls_type", "own");
            // The only parameter is sls_type, encrypted with AesParser and wrapped under a data
            // key.
            encryptParam.put("data", AesParser.encrypt(jsonParam.toString()));
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                    encryptParam.toString());

            ConfmeInterface confmeInterface = (ConfmeInterface) HttpHelper.getInstance().getHttpInterface("confme");
            confmeInterface.getSlsConfme(requestBody).execute(new HttpCallback() {
                @Override
                public void OnSucceed(String body) {
                    try {
                        // Cleared first so the recursive retries below are not blocked by the
                        // flag.
                        configRequesting = false;
                        JSONObject jsonObject = new JSONObject(body);
                        int code = jsonObject.optInt("code");
                        // Any code other than 1 counts as a failed attempt and retries, within the
                        // retry limit.
                        if (code == 1) {
                            String data = jsonObject.optString("data");
                            data = AesParser.decrypt(data);
                            JSONObject config = new JSONObject(data);
                            String accessKeyId = config.optString("access_key_id");
                            String accessKeySecret = config.optString("access_key_secret");
                            String token = config.optString("token");
                            serverTime = config.optLong("current_time");
                            tokenExpireTime = config.optLong("token_expire_time");
                            long expireTime = serverTime + tokenExpireTime;
                            // If server time plus validity is already behind the device clock, the
                            // clock is judged wrong. For example, server 1000 plus 3600 against a
                            // device at 5000 seconds sets systemTimeOk to false.
                            if (isExpired(expireTime)) {

                                systemTimeOk = false;
                            } else {

                                systemTimeOk = true;
                            }
                            // The retry count is reset only when a callback is given; with a null
                            // callback it keeps its value.
                            if (callback != null) {
                                retryCount = 0;
                                callback.slsConfigCallback(accessKeyId, accessKeySecret, token);
                            }
                            // The decrypted JSON is stored, not the encrypted reply, and only
                            // after the callback has run.
                            SharedPreferencesHelper.getInstance(context).putString("report_sdk_sls_config", data);
                        } else {

                            fetchSlsConfig(context, callback);
                        }
                    } catch (Exception e) {

                        // Decryption or parsing failures retry the same way as a non-success code.
                        fetchSlsConfig(context, callback);
                    }
                }

                @Override
                public void OnFailed(int code, String errorMsg) {
                    configRequesting = false;

                    fetchSlsConfig(context, callback);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * SLS 上报失败时调用。
     * 此时：
     * <ol>
     *   <li>触发 Token 刷新（refreshSLSToken，5 分钟内最多一次）</li>
     *   <li>累计失败 10 次后将错误上报到后台（仅上报一次）</li>
     * </ol>
     *
     * @param resultCode SLS 上报回调返回的结果对象
     * @param reqId      上报批次的请求 ID
     * @param errorMsg   错误信息字符串
     */
    public static void reportError(LogProducerResult resultCode, String reqId, String errorMsg) {
        try {
            long now = System.currentTimeMillis();
            // 触发 Token 刷新，避免重复请求（5 分钟内只刷新一次）
            if (now - lastRefreshTime >= 5 * 60 * 1000) {
                lastRefreshTime = now;
                AdTool.getAdTool().refreshSLSToken(AdTool.getAdTool().getContext());
            }
            if (errorReported) {
                return;
            }
            errorCount++;
            // The report goes out on the tenth failure; calls one to nine only count.
            if (errorCount < 10) {
                return;
            }

            errorReported = true;

            JSONObject encryptParam = new JSONObject();
            JSONObject jsonParam = new JSONObject();

            jsonParam.put("sls_type", "own");
            jsonParam.put("errorMessage", errorMsg);
            jsonParam.put("resultCode", resultCode);
            jsonParam.put("reqId", reqId);
            jsonParam.put("error_time", System.currentTimeMillis());
            jsonParam.put("isSystemTimeOk", systemTimeOk);
            encryptParam.put("data", AesParser.encrypt(jsonParam.toString()));
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                    encryptParam.toString());
            ConfmeInterface confmeInterface = (ConfmeInterface) HttpHelper.getInstance().getHttpInterface("confme");
            // Both branches ignore the result. errorReported stays true even if this request
            // fails, so the report is not resent.
            confmeInterface.getSlsErrorReport(requestBody).execute(new HttpCallback() {
                @Override
                public void OnSucceed(String body) {

                }

                @Override
                public void OnFailed(int code, String errorMsg) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
