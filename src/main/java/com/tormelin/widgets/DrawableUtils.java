/*
 * Static helpers that build GradientDrawables and StateListDrawables. createShape and
 * createRoundDrawable both pass through to createDrawable, createSelectedDrawable passes to
 * createSelector, and createCornerDrawable hands off to drawables.DrawableUtils.
 */
package com.tormelin.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/**
 * Rounded rectangles drawn in code.
 */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    public static GradientDrawable createShape(Context context, int fillColor, int strokeColor, int strokeWidth, int radius) {
        return createDrawable(context, fillColor, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable createGradient(Context context, int[] colors, GradientDrawable.Orientation orientation) {
        // The colors run in the given orientation, with no border and square corners.
        return new GradientDrawable(orientation, colors);
    }

    /** normal, and pressed while pressed or selected. */
    public static android.graphics.drawable.StateListDrawable createSelector(android.graphics.drawable.Drawable normal,
                                                                              android.graphics.drawable.Drawable pressed) {
        android.graphics.drawable.StateListDrawable selector = new android.graphics.drawable.StateListDrawable();
        // StateListDrawable picks the first matching entry, so the empty state set must come last,
        // or normal would match every state.
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        selector.addState(new int[]{android.R.attr.state_selected}, pressed);
        selector.addState(new int[0], normal);
        return selector;
    }

    /** A rounded rectangle of fillColor with a strokeWidth-pixel border of strokeColor. */
    public static GradientDrawable createDrawable(Context context, int fillColor, int strokeColor, int strokeWidth, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        // A width of 0 or less draws no border, and strokeColor is then ignored.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        // One radius for all four corners, in pixels; 0 gives square corners.
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static GradientDrawable createRoundDrawable(Context context, int fillColor, int strokeColor, int strokeWidth, int radius) {
        return createDrawable(context, fillColor, strokeColor, strokeWidth, radius);
    }

    /** As createDrawable, with each corner's radii (top-left x, y, top-right x, y, ...). */
    public static GradientDrawable createCornerDrawable(Context context, int fillColor, int strokeColor, int strokeWidth, float[] radii) {
        // The radii array holds eight values, one x and y pair per corner.
        return drawables.DrawableUtils.createCornerDrawable(context, fillColor, strokeColor, strokeWidth, radii);
    }

    public static android.graphics.drawable.StateListDrawable createSelectedDrawable(android.graphics.drawable.Drawable normal,
                                                                                      android.graphics.drawable.Drawable selected) {
        return createSelector(normal, selected);
    }
}
