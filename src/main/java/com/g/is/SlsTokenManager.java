package com.g.is;

import android.util.Log;

import com.aliyun.sls.android.producer.LogProducerResult;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.sls.SlsConfigManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The report engine's SLS credentials: expiry, refresh and send failures, through the ADX SDK's
 * SlsConfigManager, which fetches them from the config server.
 */
public class SlsTokenManager {
    public static final String TAG = "SlsTokenManager";
    public static Map<String, String> cache = new ConcurrentHashMap<>();
    /** Server time of the credentials, in seconds. */
    public static long currentTime;
    /** Lifetime of the credentials from currentTime, in seconds. */
    public static long tokenExpireTime;
    private static boolean tokenRefreshing;
    private static final List<TokenRefreshListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Hears each new set of credentials.
     */
    public interface TokenRefreshListener {
        void onTokenRefreshed(String accessKeyId, String accessKeySecret, String token);
    }

    public static void addTokenRefreshListener(TokenRefreshListener listener) {
        listeners.add(listener);
    }

    public static boolean isTokenExpired(long expireTime) {
        return SlsConfigManager.isExpired(expireTime);
    }

    /**
     * Starts a refresh when the credentials have expired, unless one is already under way.
     */
    public static void ensureTokenValid() {
        // Expiry is the credentials' server time plus their lifetime. Finding them unexpired also
        // clears the refreshing flag.
        if (!isTokenExpired(currentTime + tokenExpireTime)) {
            tokenRefreshing = false;
            return;
        }
        // Only one refresh at a time. The flag clears only when a later check finds the
        // credentials valid.
        if (tokenRefreshing) {
            return;
        }
        tokenRefreshing = true;
        try {
            adTool().refreshSLSToken(AppContextHolder.getContext());
        } catch (RuntimeException e) {
            // A missing config-server setting must not cost the event being reported.
            Log.w(TAG, "token refresh failed: " + e.getMessage());
        }
    }

    /**
     * A refused send: a refresh at most every 5 minutes, one error report after the tenth.
     */
    public static void handleSendFailure(LogProducerResult resultCode, String reqId, String errorMessage) {
        // Gives AdTool a context, when possible, before SlsConfigManager handles the failure.
        adTool();
        SlsConfigManager.reportError(resultCode, reqId, errorMessage);
    }

    /**
     * New credentials from the config server: kept with their times and handed to the listeners,
     * the running engine's among them.
     */
    public static void onTokenRefreshed(String accessKeyId, String accessKeySecret, String token) {
        // Times are stored before the listeners run, so a check made from a listener sees the new
        // expiry.
        currentTime = SlsConfigManager.serverTime;
        tokenExpireTime = SlsConfigManager.tokenExpireTime;
        // The three parts are joined with "&" under the key "slsCache".
        cache.put("slsCache", accessKeyId + "&" + accessKeySecret + "&" + token);
        ReportEngine engine = ReportEngine.peekInstance();
        if (listeners.isEmpty() && engine != null) {
            // An engine started from cached credentials has not registered its listener yet.
            engine.requestSlsToken();
        }
        for (TokenRefreshListener listener : listeners) {
            listener.onTokenRefreshed(accessKeyId, accessKeySecret, token);
        }
    }

    /** The ADX SDK's AdTool, given this SDK's context when the host has not initialized it. */
    private static AdTool adTool() {
        AdTool adTool = AdTool.getAdTool();
        // init runs only when AdTool has no context yet, so a context the host set is never
        // replaced.
        if (adTool.getContext() == null && AppContextHolder.getContext() != null) {
            adTool.init(AppContextHolder.getContext());
        }
        return adTool;
    }
}
