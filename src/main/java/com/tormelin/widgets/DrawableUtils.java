package com.tormelin.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/**
 * Rounded rectangles drawn in code.
 */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    /** A rounded rectangle of fillColor with a strokeWidth-pixel border of strokeColor. */
    public static GradientDrawable createDrawable(Context context, int fillColor, int strokeColor, int strokeWidth, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
