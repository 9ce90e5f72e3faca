package com.tormelin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain view that shows only its background: a line between rows, or a switch whose selected
 * state its background shows.
 */
public class SpaceView extends View {
    public SpaceView(Context context) {
        super(context);
    }

    public SpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
