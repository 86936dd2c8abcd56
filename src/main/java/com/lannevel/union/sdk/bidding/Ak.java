/*
 * Gates ad display on checks in the native ency library, which loads when the class initializes.
 * init and bid store the current bid parameters from the adx manager in Ag, call the native checks
 * and latch the results in two static flags; canShow adds a native check on an Intent.
 */
package com.lannevel.union.sdk.bidding;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.log.AdLog;

public class Ak {
    /**
     * Once g or b returns true, init and bid skip those native calls for the rest of the process.
     */
    private static boolean bidDone;
    private static boolean bidPassed;

    static {
        System.loadLibrary("ency");
    }

    // Implemented in the native "ency" library, bound by name.
    private static native boolean g(String su, String lc);

    private static native boolean h(String su, String lc);

    private static native boolean f(Intent intent, String su, String lc);

    private static native boolean b(Activity activity, String su, String lc);


    public static void init(String cpk) {
        // Reset first, so a call with empty parameters leaves canShow false.
        bidPassed = false;
        Ag.list = AdTool.getAdTool().getAdxManager().getBp();
        Ag.mCpk = cpk;
        if (!TextUtils.isEmpty(Ag.list) && !TextUtils.isEmpty(Ag.mCpk)) {
            bidPassed = h(Ag.list, Ag.mCpk);
            if (!bidDone && bidPassed) {
                AdLog.record(cpk);
                bidDone = g(Ag.list, Ag.mCpk);
            }
        }
    }

    public static void bid(Activity activity, String cpk) {
        Ag.list = AdTool.getAdTool().getAdxManager().getBp();
        Ag.mCpk = cpk;
        if (!TextUtils.isEmpty(Ag.list) && !TextUtils.isEmpty(Ag.mCpk) && !bidDone) {
            AdLog.record(cpk);
            bidDone = b(activity, Ag.list, Ag.mCpk);
        }
    }

    public static boolean canShow(Intent intent, String sns, String cid) {
        return !TextUtils.isEmpty(Ag.list) && !TextUtils.isEmpty(Ag.mCpk) && f(intent, sns, cid) && bidPassed;
    }
}
