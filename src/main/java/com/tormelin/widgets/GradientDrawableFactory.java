/*
 * Thin static forwarders to shape.DrawableUtils for gradient and solid rounded backgrounds.
 * createGradientWithStroke is the six-argument createGradient under another name, and
 * createRounded is createStroke under another name, so the two names in each pair give the same
 * drawables.
 */
package com.tormelin.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import shape.DrawableUtils;

/**
 * The pay panels' and pop-up cards' backgrounds drawn in code (see shape.DrawableUtils): a stroke
 * width of 0 draws no border, radii are in pixels.
 */
public final class GradientDrawableFactory {
    private GradientDrawableFactory() {
    }

    public static GradientDrawable createGradient(Context context, int[] colors, GradientDrawable.Orientation orientation) {
        return DrawableUtils.createGradient(context, colors, orientation);
    }

    public static GradientDrawable createGradient(Context context, int[] colors, GradientDrawable.Orientation orientation,
                                                  int strokeColor, int strokeWidth, int cornerRadius) {
        // Gradient fill, border and corner radius from one call.
        return DrawableUtils.createGradient(context, colors, orientation, strokeColor, strokeWidth, cornerRadius);
    }

    public static GradientDrawable createGradientWithStroke(Context context, int[] colors, GradientDrawable.Orientation orientation,
                                                            int strokeColor, int strokeWidth, int cornerRadius) {
        return createGradient(context, colors, orientation, strokeColor, strokeWidth, cornerRadius);
    }

    /** A rounded rectangle filled and bordered. */
    public static GradientDrawable createStroke(Context context, int fillColor, int strokeColor, int strokeWidth, int cornerRadius) {
        // The int radius is widened to float for shape.DrawableUtils.createShape.
        return DrawableUtils.createShape(context, fillColor, strokeColor, strokeWidth, (float) cornerRadius);
    }

    public static GradientDrawable createRounded(Context context, int fillColor, int strokeColor, int strokeWidth, int cornerRadius) {
        return createStroke(context, fillColor, strokeColor, strokeWidth, cornerRadius);
    }
}
