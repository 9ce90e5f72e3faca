/*
 * Rounds the clip of the frame and its children: init installs an outline provider that reads
 * clipRadius at each outline request and turns on clipping to it, so setClipRadius only stores the
 * value and invalidates the outline.
 */
package com.tormelin.widgets;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * A frame that clips what it holds to its bounds with rounded corners of the radius set.
 */
public class RoundClipFrameLayout extends FrameLayout {
    private float clipRadius;

    public RoundClipFrameLayout(Context context) {
        super(context);
        init();
    }

    public RoundClipFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), clipRadius);
            }
        });
        setClipToOutline(true);
    }

    public void setClipRadius(float radius) {
        // A negative radius becomes 0, giving square corners; for example, -4 clips as 0.
        clipRadius = Math.max(0, radius);
        invalidateOutline();
    }

    public float getClipRadius() {
        return clipRadius;
    }
}
