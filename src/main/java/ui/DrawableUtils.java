/*
 * Builds GradientDrawable shapes by handing every call on to drawable.DrawableUtils. Four names
 * make a filled, stroked rounded rectangle, and two make a gradient, one plain and one with a
 * stroke and corner radius. roundRect, createRoundRect and createRoundedDrawable each go through
 * getShape, so a change there reaches all of them.
 */
package ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/**
 * Rounded and gradient shapes built in code.
 */
public final class DrawableUtils {
    /**
     * Only static methods; the class is never instantiated.
     */
    private DrawableUtils() {
    }

    public static GradientDrawable getShape(Context context, int fillColor, int strokeColor, int strokeWidth, float radius) {
        return drawable.DrawableUtils.createRoundRect(context, fillColor, strokeColor, strokeWidth, radius);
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
        return drawable.DrawableUtils.createGradient(context, colors, orientation);
    }

    /**
     * Same as getGradient, but it also strokes the edge and rounds the corners. The arguments pass
     * on unchanged.
     */
    public static GradientDrawable getRoundGradient(Context context, int[] colors, GradientDrawable.Orientation orientation,
                                                    int strokeColor, int strokeWidth, float radius) {
        return drawable.DrawableUtils.createGradient(context, colors, orientation, strokeColor, strokeWidth, radius);
    }
}
