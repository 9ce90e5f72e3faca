package shape;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Backgrounds drawn in code: rounded rectangles with fill and border, gradients, state selectors
 * and layers.
 */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    private static GradientDrawable rect(int fillColor, int strokeColor, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    /** A rounded rectangle; a stroke width of 0 draws no border. */
    public static GradientDrawable createShape(Context context, int fillColor, int strokeColor, int strokeWidth, float cornerRadius) {
        GradientDrawable drawable = rect(fillColor, strokeColor, strokeWidth);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    /** A rectangle with its own radius at each corner (the eight values of {@link #cornerRadii}). */
    public static GradientDrawable createShape(Context context, int fillColor, int strokeColor, int strokeWidth, float[] radii) {
        GradientDrawable drawable = rect(fillColor, strokeColor, strokeWidth);
        drawable.setCornerRadii(radii);
        return drawable;
    }

    public static GradientDrawable createRounded(Context context, int fillColor, int strokeColor, int strokeWidth, float[] radii) {
        return createShape(context, fillColor, strokeColor, strokeWidth, radii);
    }

    public static GradientDrawable createRoundRect(Context context, int fillColor, int strokeColor, int strokeWidth, float cornerRadius) {
        return createShape(context, fillColor, strokeColor, strokeWidth, cornerRadius);
    }

    public static GradientDrawable createSolid(Context context, int fillColor, int strokeColor, int strokeWidth, float cornerRadius) {
        return createShape(context, fillColor, strokeColor, strokeWidth, cornerRadius);
    }

    public static GradientDrawable createRoundDrawable(Context context, int fillColor, int strokeColor, int strokeWidth, float cornerRadius) {
        return createShape(context, fillColor, strokeColor, strokeWidth, cornerRadius);
    }

    public static GradientDrawable createGradient(Context context, int[] colors, GradientDrawable.Orientation orientation) {
        return new GradientDrawable(orientation, colors);
    }

    /** A rounded gradient with a border; a stroke width of 0 draws no border. */
    public static GradientDrawable createGradient(Context context, int[] colors, GradientDrawable.Orientation orientation,
                                                  int strokeColor, int strokeWidth, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        drawable.setCornerRadius(cornerRadius);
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

    public static float[] radii(float topLeftX, float topLeftY, float topRightX, float topRightY,
                                float bottomRightX, float bottomRightY, float bottomLeftX, float bottomLeftY) {
        return cornerRadii(topLeftX, topLeftY, topRightX, topRightY, bottomRightX, bottomRightY, bottomLeftX, bottomLeftY);
    }

    /** The selected drawable while the view is selected, the normal one otherwise. */
    public static StateListDrawable createSelector(Drawable normal, Drawable selected) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    /** The drawables stacked, the first at the bottom. */
    public static LayerDrawable createLayer(Drawable... layers) {
        return new LayerDrawable(layers);
    }
}
