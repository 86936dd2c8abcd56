package com.lannevel.adx.sdk;

import android.view.View;
import android.widget.TextView;

/**
 * A splash ad of the Liquid ad exchange: its view shows the ad once on screen, a tap on it is a
 * click.
 */
public class LiquidSplashAd {
    private final TextView view;
    private InteractionListener interactionListener;

    /**
     * AdTool must hold a context, because the view is built here.
     */
    LiquidSplashAd(String title) {
        view = new TextView(AdTool.getAdTool().getContext());
        view.setText(title);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactionListener != null) {
                    interactionListener.onAdClick(v);
                }
            }
        });
        // Show is reported on every attach to a window, so re-adding the view reports it again; a
        // listener set after attaching misses the first show.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (interactionListener != null) {
                    interactionListener.onAdShow(v);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * This class calls only onAdShow and onAdClick; skip and time-over come from elsewhere.
     */
    public void setInteractionListener(InteractionListener listener) {
        interactionListener = listener;
    }

    public View getView() {
        return view;
    }

    /** Show, skip, click and end of the splash. */
    public interface InteractionListener {
        void onAdShow(View view);

        void onAdSkip();

        void onAdClick(View view);

        void onAdTimeOver();
    }
}
