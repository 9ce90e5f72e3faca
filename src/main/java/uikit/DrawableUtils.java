/*
 * Builds GradientDrawable backgrounds in code, a new drawable on each call: a solid fill or a
 * gradient of the given colors, with an optional stroke and corner radius set before it is
 * returned.
 */
package uikit;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/** Rounded fills, strokes and gradients drawn in code. */
public class DrawableUtils {
    public static GradientDrawable createSolid(Context context, int color, int strokeColor, int strokeWidth, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // A width of zero or less leaves the shape without a stroke, and strokeColor is then
        // ignored.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static GradientDrawable createStrokeDrawable(Context context, int color, int strokeColor, float strokeWidth, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The stroke is set even for width 0, and the float width is rounded to whole pixels, so
        // 1.5 becomes 2.
        drawable.setStroke(Math.round(strokeWidth), strokeColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static GradientDrawable createGradient(Context context, int[] colors, GradientDrawable.Orientation orientation) {
        // The colors run in the given orientation, with no stroke and square corners.
        return new GradientDrawable(orientation, colors);
    }

    public static GradientDrawable createRoundGradient(Context context, int[] colors, GradientDrawable.Orientation orientation,
                                                       int strokeColor, int strokeWidth, float radius) {
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
