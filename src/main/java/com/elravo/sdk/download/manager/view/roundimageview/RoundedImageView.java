/*
 * Clips its image to a rounded rectangle through the view outline, so no bitmap is reshaped.
 */
package com.elravo.sdk.download.manager.view.roundimageview;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * An image view clipped to a rounded rectangle.
 */
public class RoundedImageView extends ImageView {

    private float cornerRadius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Built from the view's size and radius at each call, so a resize or a new radius
                // is picked up.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
        setClipToOutline(true);
    }

    /** Corner radius in px. */
    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        // Reruns the outline provider so the new radius takes effect at once.
        invalidateOutline();
    }
}
