package com.lannevel.union.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * The lottery badge of feed template d: a square sized to a quarter of the ad's express width.
 */
public class LotteryView extends View {
    private int expressViewWidth;

    public LotteryView(Context context) {
        this(context, null);
    }

    public LotteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xFF, 0x98, 0x00));
    }

    /** The ad's width in dp; the badge takes a quarter of it. */
    public void setExpressViewWidth(int expressViewWidth) {
        this.expressViewWidth = expressViewWidth;
        // Asks for a new layout so onMeasure runs again with the new width.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width set (0 or negative), the view is measured normally from its layout params.
        if (expressViewWidth <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The side is a quarter of the width in dp, converted to pixels. The parent's specs are
        // ignored. Example: 360 dp at density 3 gives 90 dp, which is 270 px.
        int side = (int) (expressViewWidth / 4f * getResources().getDisplayMetrics().density);
        setMeasuredDimension(side, side);
    }
}
