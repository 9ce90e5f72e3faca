package ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/**
 * Rounded and gradient shapes built in code.
 */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    public static GradientDrawable getShape(Context context, int fillColor, int strokeColor, int strokeWidth, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static GradientDrawable roundRect(Context context, int fillColor, int strokeColor, int strokeWidth, float radius) {
        return getShape(context, fillColor, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable createRoundRect(Context context, int fillColor, int strokeColor, int strokeWidth, float radius) {
        return getShape(context, fillColor, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable createRoundedDrawable(Context context, int fillColor, int strokeColor, int strokeWidth, float radius) {
        return getShape(context, fillColor, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable getGradient(Context context, int[] colors, GradientDrawable.Orientation orientation) {
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setShape(GradientDrawable.RECTANGLE);
        return drawable;
    }

    public static GradientDrawable getRoundGradient(Context context, int[] colors, GradientDrawable.Orientation orientation,
                                                    int strokeColor, int strokeWidth, float radius) {
        GradientDrawable drawable = getGradient(context, colors, orientation);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
