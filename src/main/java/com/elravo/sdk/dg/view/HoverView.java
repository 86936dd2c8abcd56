package com.elravo.sdk.dg.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A floating button that the user can drag around; a touch that does not drag is a click.
 */
public class HoverView extends FrameLayout {

    private float downX;
    private float downY;
    private float startX;
    private float startY;
    private boolean dragging;

    public HoverView(Context context) {
        super(context);
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, since the view's own coordinates shift as it is
                // translated.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getTranslationX();
                startY = getTranslationY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Movement within the touch slop stays a click, e.g. a 10 px wobble when the slop
                // is 24 px.
                if (!dragging && Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    // Once dragging starts, the press highlight and the pending long press are
                    // dropped.
                    setPressed(false);
                    cancelLongPress();
                }
                if (dragging) {
                    // Moves by translation, so the layout params stay and clone can copy the
                    // place.
                    setTranslationX(startX + dx);
                    setTranslationY(startY + dy);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Consuming the up after a drag keeps super from firing a click.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Takes the place the user dragged the source to, so that a button rebuilt on another
     * activity stays where it was.
     */
    public void clone(HoverView source) {
        setTranslationX(source.getTranslationX());
        setTranslationY(source.getTranslationY());
    }
}
