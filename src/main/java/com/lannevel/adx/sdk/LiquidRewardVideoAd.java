/*
 * Each instance is built from one exchange answer by the package-private constructor, which copies
 * the JSON values into final fields. showRewardVideoAd then builds a full-screen dialog with a
 * clickable title and a close control. It also starts a main-looper timer of duration milliseconds
 * that sets completed and fires the completion and reward callbacks. The close control, the timer
 * and the click read the same interactionListener field at each event, so a listener set after
 * showing still hears later events. completed is shared by the timer and the close control to
 * apply the force rule.
 */
package com.lannevel.adx.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A reward video answered by the Liquid ad exchange. Showing it opens a full-screen player over
 * the activity: the ad text can be clicked, the video runs for its duration, then the reward is
 * granted, and closing the player ends the ad.
 */
public class LiquidRewardVideoAd {
    private final String id;
    private final String uuid;
    private final String title;
    private final String payload;
    private final String extraInfo;
    private final boolean app;
    private final long duration;
    /**
     * Filled only by the constructor; getAdxBackupList hands out this list itself, not a copy, so
     * callers that change it change the ad's list.
     */
    private final List<String> adxBackupList = new ArrayList<>();
    private InteractionListener interactionListener;
    /**
     * Set only by the timer in showRewardVideoAd, and read by the close control when force is on.
     */
    private boolean completed;

    LiquidRewardVideoAd(JSONObject ad) {
        id = ad.optString("id");
        uuid = ad.optString("uuid");
        title = ad.optString("title");
        payload = ad.optString("payload");
        extraInfo = ad.optString("extra");
        app = ad.optBoolean("is_app");
        // The timer waits this many milliseconds; with no "duration" key it is 15000, so the
        // reward arrives 15 s after the player shows.
        duration = ad.optLong("duration", 15000);
        JSONArray backup = ad.optJSONArray("backup");
        // The null check is part of the loop condition, so a missing or non-array "backup" leaves
        // the list empty instead of failing.
        for (int i = 0; backup != null && i < backup.length(); i++) {
            adxBackupList.add(backup.optString(i));
        }
    }

    public String getId() { return id; }
    public String getUuid() { return uuid; }
    public String getPayload() { return payload; }
    public String getExtraInfo() { return extraInfo; }
    public boolean isApp() { return app; }
    public List<String> getAdxBackupList() { return adxBackupList; }

    public void setInteractionListener(InteractionListener listener) {
        interactionListener = listener;
    }

    /**
     * Plays the ad over the activity. With force the player can't be closed before the video ends.
     */
    public void showRewardVideoAd(Activity activity, final boolean force) {
        // The handler is bound to the main looper, so the reward timer runs on the UI thread
        // together with the click listeners, and the close control can cancel it.
        final Handler handler = new Handler(Looper.getMainLooper());
        final Dialog player = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setText(title);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactionListener != null) {
                    // The click reports interaction type 4 for an app ad and 2 otherwise.
                    interactionListener.onAdClick(app ? 4 : 2);
                }
            }
        });
        TextView close = new TextView(activity);
        close.setText("×");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With force, taps before the timer fires are ignored. Without force, an early
                // close cancels the timer, so onVideoComplete and onRewardVerify never fire for
                // that showing.
                if (force && !completed) {
                    return;
                }
                // Drops the pending timer so no completion or reward arrives after the player is
                // gone.
                handler.removeCallbacksAndMessages(null);
                player.dismiss();
                if (interactionListener != null) {
                    interactionListener.onAdClose();
                }
            }
        });
        root.addView(text);
        root.addView(close);
        player.setContentView(root);
        // Without this the back key could dismiss the dialog without onAdClose or the force check.
        player.setCancelable(false);
        player.show();
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
        // Fires in the order completed = true, then onVideoComplete, then onRewardVerify. Setting
        // completed first lets a forced player be closed even when no listener is set.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                completed = true;
                if (interactionListener != null) {
                    interactionListener.onVideoComplete();
                    interactionListener.onRewardVerify();
                }
            }
        }, duration);
    }

    /** What happens while the ad plays. */
    public interface InteractionListener {
        void onAdClick(int interactionType);

        void onAdClose();

        void onAdShow();

        void onRewardVerify();

        void onVideoComplete();
    }

    /** The exchange's answer to a reward video request. */
    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(LiquidRewardVideoAd ad);
    }
}
