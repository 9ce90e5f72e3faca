package shapes;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/**
 * Shapes drawn in code: a rounded rectangle with fill and border, and gradients.
 */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    /**
     * A rounded rectangle; a stroke width of 0 draws no border.
     */
    public static GradientDrawable createShape(Context context, int fillColor, int strokeColor, int strokeWidth, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    public static GradientDrawable createGradient(Context context, int[] colors, GradientDrawable.Orientation orientation) {
        return new GradientDrawable(orientation, colors);
    }

    /**
     * The eight radii that GradientDrawable.setCornerRadii takes (x and y of top left, top right,
     * bottom right, bottom left).
     */
    public static float[] cornerRadii(float topLeftX, float topLeftY, float topRightX, float topRightY,
                                      float bottomRightX, float bottomRightY, float bottomLeftX, float bottomLeftY) {
        return new float[]{topLeftX, topLeftY, topRightX, topRightY, bottomRightX, bottomRightY, bottomLeftX, bottomLeftY};
    }
}
