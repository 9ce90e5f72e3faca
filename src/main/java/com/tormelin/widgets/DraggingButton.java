/*
 * Follows the finger by changing translation from raw screen coordinates, so the layout position
 * stays and only the drawn offset moves. DOWN stores the finger's offset from the current
 * translation. MOVE waits until the finger passes the touch slop, then moves the button. UP clicks
 * only when no drag happened. Other actions go to the superclass.
 */
package com.tormelin.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A floating button that a finger can drag about its parent; a tap without a drag clicks it.
 */
public class DraggingButton extends AppCompatTextView {
    private float downX;
    private float downY;
    private boolean dragged;

    public DraggingButton(Context context) {
        this(context, null);
    }

    public DraggingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // With translation 50 and rawX 300, downX is 250; moving the finger to 320 sets
                // translation 70, so the button keeps its place under the finger.
                downX = event.getRawX() - getTranslationX();
                downY = event.getRawY() - getTranslationY();
                dragged = false;
                // Taking DOWN makes this view receive the rest of the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragged) {
                    // Before the first drag the translation is unchanged, so this is how far the
                    // finger has moved since DOWN.
                    float dx = event.getRawX() - downX - getTranslationX();
                    float dy = event.getRawY() - downY - getTranslationY();
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    // Compares squares to avoid a square root: with a slop of 8, moves within 8px
                    // still count as a tap.
                    if (dx * dx + dy * dy <= (float) slop * slop) {
                        return true;
                    }
                    dragged = true;
                }
                setTranslationX(event.getRawX() - downX);
                setTranslationY(event.getRawY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    // A plain tap fires the click listener.
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
