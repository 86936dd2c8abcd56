// Stand-in for the Tencent GDT ad SDK's entry point; the real SDK is an ad service that cannot run here.
package com.qq.e.comm.managers;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Entry point of the GDT ad SDK stand-in, with the switches that only tests set. */
public class GDTAdSdk {
    /** Set by tests: every load then fails with no fill. */
    public static boolean noFill;
    /** Set by tests: showing an ad also clicks it. */
    public static boolean clickOnShow;
    /** Set by tests: the eCPM (in cents) that loaded ads bid. */
    public static int ecpm = -1;

    /** Hears the app downloads that the SDK's ads finish. */
    public interface DownloadListener {
        void onDownloadFinished(String packageName, String appName, String filePath);
    }

    private static DownloadListener downloadListener;

    public static void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    /** Hands a finished app download to the registered listener, as the SDK does. */
    public static void onDownloadFinished(String packageName, String appName, String filePath) {
        if (downloadListener != null) {
            downloadListener.onDownloadFinished(packageName, appName, filePath);
        }
    }

    /** Runs a callback on the main looper, as the SDK answers. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The extra info of a new ad: its request id and placement. */
    public static Map<String, Object> newExtraInfo(String posId) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("request_id", UUID.randomUUID().toString());
        extra.put("pos_id", posId);
        return extra;
    }
}
