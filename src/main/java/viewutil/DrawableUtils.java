package viewutil;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/**
 * Shapes drawn in code.
 */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    /** A gradient with a border (none for a width of 0) and round corners of cornerRadius. */
    public static GradientDrawable createGradient(Context context, int[] colors, GradientDrawable.Orientation orientation,
                                                  int strokeColor, int strokeWidth, int cornerRadius) {
        return shape.DrawableUtils.createGradient(context, colors, orientation, strokeColor, strokeWidth, cornerRadius);
    }

    public static float[] cornerRadii(float topLeftX, float topLeftY, float topRightX, float topRightY,
                                      float bottomRightX, float bottomRightY, float bottomLeftX, float bottomLeftY) {
        return shape.DrawableUtils.cornerRadii(topLeftX, topLeftY, topRightX, topRightY, bottomRightX, bottomRightY, bottomLeftX, bottomLeftY);
    }

    /**
     * A rectangle with its own radius at each corner (x and y of top left, top right, bottom
     * right, bottom left); its colour is set by the caller.
     */
    public static GradientDrawable createRoundRect(float topLeftX, float topLeftY, float topRightX, float topRightY,
                                                   float bottomRightX, float bottomRightY, float bottomLeftX, float bottomLeftY) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(new float[]{topLeftX, topLeftY, topRightX, topRightY,
                bottomRightX, bottomRightY, bottomLeftX, bottomLeftY});
        return drawable;
    }
}
