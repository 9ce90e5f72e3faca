package com.tormelin.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.tormelin.common.view.CountdownView;

/**
 * The countdown the pay panels and banners put in their layouts (hours, minutes and seconds left
 * of an offer); listeners of CountdownView get this view.
 */
public class CustomCountDowView extends CountdownView {
    public CustomCountDowView(Context context) {
        super(context);
    }

    public CustomCountDowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** What is left of the countdown, in ms. */
    public long getLeftTime() {
        return getRemainTime();
    }
}
