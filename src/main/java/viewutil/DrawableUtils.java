package viewutil;

import android.graphics.drawable.GradientDrawable;

/**
 * Shapes drawn in code.
 */
public final class DrawableUtils {
    private DrawableUtils() {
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
