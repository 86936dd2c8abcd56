package com.lannevel.adx.sdk;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.List;

/**
 * A draw (full-screen vertical) video ad answered by the Liquid ad exchange. Rendering it makes
 * its view; starting the video shows the ad, and a tap on the view is a click.
 */
public class LiquidDrawVideoAd {
    private final String id;
    private final String uuid;
    private final String title;
    private final String payload;
    private final String extraInfo;
    private final int interactionType;
    private final long duration;
    private TextView view;
    private InteractionListener interactionListener;

    /**
     * Missing fields read as empty strings; a missing duration becomes 15000 ms, that is 15
     * seconds.
     */
    LiquidDrawVideoAd(JSONObject ad) {
        id = ad.optString("id");
        uuid = ad.optString("uuid");
        title = ad.optString("title");
        payload = ad.optString("payload");
        extraInfo = ad.optString("extra");
        // App ads get interaction type 4, all others 3; the listener receives this value on show
        // and on click.
        interactionType = ad.optBoolean("is_app") ? 4 : 3;
        duration = ad.optLong("duration", 15000);
    }

    public String getId() { return id; }
    public String getUuid() { return uuid; }
    public String getTitle() { return title; }
    public String getPayload() { return payload; }
    public String getExtraInfo() { return extraInfo; }
    /** The video's length in milliseconds. */
    public long getDuration() { return duration; }

    public void setInteractionListener(InteractionListener listener) {
        interactionListener = listener;
    }

    /** The ad's view, made by {@link #render()}. */
    public View getView() {
        return view;
    }

    /** Makes the ad's view and tells the listener it is ready. */
    public void render() {
        // The view is made once; later render calls reuse it and only report success again.
        if (view == null) {
            // AdTool must hold a context before the first render, because the view is built from
            // it.
            view = new TextView(AdTool.getAdTool().getContext());
            view.setText(title);
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.BLACK);
            view.setTextColor(Color.WHITE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interactionListener != null) {
                        interactionListener.onAdClicked(v, interactionType);
                    }
                }
            });
        }
        if (interactionListener != null) {
            // Width and height are reported as 0, not measured.
            interactionListener.onRenderSuccess(view, 0, 0);
        }
    }

    /** Plays the video: the ad shows. */
    public void startVideo() {
        // Does nothing before render or without a listener, so no show is reported for an ad that
        // has no view.
        if (view != null && interactionListener != null) {
            interactionListener.onAdShow(view, interactionType);
        }
    }

    /**
     * After destroy, clicks on the old view report nothing because the listener is cleared, and a
     * later render builds a new view.
     */
    public void destroy() {
        interactionListener = null;
        view = null;
    }

    /** Render, show and click of the ad. */
    public interface InteractionListener {
        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);

        void onAdShow(View view, int interactionType);

        void onAdClicked(View view, int interactionType);
    }

    /** The exchange's answer to a draw video request. */
    public interface DrawVideoAdListener {
        void onError(int code, String message);

        void onLoad(List<LiquidDrawVideoAd> ads);
    }
}
