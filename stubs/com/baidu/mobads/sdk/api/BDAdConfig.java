// Stand-in for the Baidu ad SDK's configuration; the real SDK is an ad service that cannot run here.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.UUID;

/** Switches of the Baidu ad SDK stand-in that only tests set. */
public class BDAdConfig {
    /** Set by tests: every load then fails with no fill. */
    public static boolean noFill;
    /** Set by tests: showing an ad also clicks it. */
    public static boolean clickOnShow;
    static final int NO_FILL = 40300;

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** What the SDK draws itself, as a plain block: the ad's title on a solid colour. */
    static View block(Context context, String title) {
        TextView block = new TextView(context);
        block.setText(title);
        block.setGravity(Gravity.CENTER);
        block.setTextColor(Color.WHITE);
        block.setBackgroundColor(0xFF455A64);
        return block;
    }

    static String newRequestId() {
        return UUID.randomUUID().toString();
    }
}
