package com.lannevel.adx.sdk;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * A feed (native) ad answered by the Liquid ad exchange: its texts and pictures for the host's own
 * layout. Once registered, the ad is exposed when its container is on screen and clicked through
 * the click view.
 */
public class LiquidFeedAd {
    private final String id;
    private final String uuid;
    private final String title;
    private final String description;
    private final String payload;
    private final String extraInfo;
    private final int mode;
    private final int type;
    /**
     * Always three entries; missing urls read as empty strings.
     */
    private final String[] images = new String[3];
    private DownloadListener downloadListener;

    LiquidFeedAd(JSONObject ad) {
        id = ad.optString("id");
        uuid = ad.optString("uuid");
        title = ad.optString("title");
        description = ad.optString("desc");
        payload = ad.optString("payload");
        extraInfo = ad.optString("extra");
        // A missing mode defaults to 1, the large-picture layout.
        mode = ad.optInt("mode", 1);
        // App ads become type 5, the only type that triggers the download listener on click.
        type = ad.optBoolean("is_app") ? 5 : 1;
        JSONArray urls = ad.optJSONArray("images");
        for (int i = 0; i < images.length; i++) {
            images[i] = urls == null ? "" : urls.optString(i);
        }
    }

    public String getId() { return id; }
    public String getUuid() { return uuid; }
    public String getPayload() { return payload; }
    public String getExtraInfo() { return extraInfo; }
    public String getTitle() { return title; }
    public String getDescreption() { return description; }
    public String getImageUrl() { return images[0]; }
    public String getimageUrl2() { return images[1]; }
    public String getImageUrl3() { return images[2]; }
    /** 1 one large picture, 5 three pictures; any other a small picture. */
    public int getMode() { return mode; }
    /** 5 downloads an app, 1 opens a landing page. */
    public int getType() { return type; }

    /** The exchange sends no logo of its own. */
    public Bitmap getLogo() {
        return null;
    }

    public void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    /**
     * Tracks the ad in the container: exposure once the container is attached to a window, a
     * click on each tap of the click view.
     */
    public void registerInteraction(final ViewGroup container, View clickView, final AdInteractionListener listener) {
        // The listener must not be null, since click and exposure call it unchecked. This replaces
        // any click listener already on the view, so registering again keeps only the latest one.
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick(v);
                // Reported right after the click, and only for type 5 with a download listener
                // set.
                if (type == 5 && downloadListener != null) {
                    downloadListener.onAdStartDownload();
                }
            }
        });
        Runnable exposed = new Runnable() {
            @Override
            public void run() {
                listener.onAdExposured(container);
            }
        };
        // Exposure is posted to the view's queue even when the container is already attached, so
        // the callback never runs inside registerInteraction itself.
        if (container.isAttachedToWindow()) {
            container.post(exposed);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Removed on the first attach, so exposure is reported once per registration,
                    // not on each re-attach.
                    container.removeOnAttachStateChangeListener(this);
                    container.post(exposed);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    /** Exposure and clicks of a registered ad. */
    public interface AdInteractionListener {
        void onAdClick(View view);

        void onAdExposured(View view);
    }

    /** The app download of a type-5 ad. */
    public interface DownloadListener {
        void onAdStartDownload();

        void onAdPaused(int progress);

        void onAdProgress(int progress);

        void onAdDownloadFinish();

        void onInstallFinished();
    }

    /** The exchange's answer to a feed ad request. */
    public interface FeedAdListener {
        void onError(int code, String message);

        void onLoad(List<LiquidFeedAd> ads);
    }
}
