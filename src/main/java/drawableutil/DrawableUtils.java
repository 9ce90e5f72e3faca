package drawableutil;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/**
 * Shapes drawn in code: rounded rectangles, with their own corners or one radius, and gradients.
 * A stroke width of 0 draws no border.
 */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    public static GradientDrawable createRoundDrawable(Context context, int fillColor, int strokeColor, int strokeWidth, float radius) {
        GradientDrawable drawable = createCornerDrawable(context, fillColor, strokeColor, strokeWidth, null);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * radii as cornerRadii gives them; null leaves the corners square.
     */
    public static GradientDrawable createCornerDrawable(Context context, int fillColor, int strokeColor, int strokeWidth, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        if (radii != null) {
            drawable.setCornerRadii(radii);
        }
        return drawable;
    }

    public static GradientDrawable createGradientDrawable(Context context, int[] colors, GradientDrawable.Orientation orientation) {
        return new GradientDrawable(orientation, colors);
    }

    public static GradientDrawable createGradientDrawable(Context context, int[] colors, GradientDrawable.Orientation orientation,
                                                          int strokeColor, int strokeWidth, float radius) {
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * The eight radii that GradientDrawable.setCornerRadii takes (x and y of top left, top right,
     * bottom right, bottom left).
     */
    public static float[] cornerRadii(float topLeftX, float topLeftY, float topRightX, float topRightY,
                                      float bottomRightX, float bottomRightY, float bottomLeftX, float bottomLeftY) {
        return new float[]{topLeftX, topLeftY, topRightX, topRightY, bottomRightX, bottomRightY, bottomLeftX, bottomLeftY};
    }

    /** As createRoundDrawable, with a corner radius in pixels. */
    public static GradientDrawable createShapeDrawable(Context context, int fillColor, int strokeColor, int strokeWidth, int radius) {
        return createRoundDrawable(context, fillColor, strokeColor, strokeWidth, radius);
    }

    /** As the one above, with the corner radius in whole pixels. */
    public static GradientDrawable createGradientDrawable(Context context, int[] colors, GradientDrawable.Orientation orientation,
                                                          int strokeColor, int strokeWidth, int radius) {
        return createGradientDrawable(context, colors, orientation, strokeColor, strokeWidth, (float) radius);
    }
}
