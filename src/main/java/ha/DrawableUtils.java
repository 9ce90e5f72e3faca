/*
 * Builds GradientDrawables in code. solidDrawable makes a filled rectangle and gradientDrawable a
 * gradient, and the other shape methods lead to one of these two, converting int radii to float or
 * setting a per-corner array afterwards. getTintedDrawable loads a resource and tints it. The
 * class keeps no state, and each shape call creates its own new drawable.
 */
package ha;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Rounded rectangles and gradients drawn in code. A stroke width of 0 draws no border.
 */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    public static GradientDrawable createShape(Context context, int fillColor, int strokeColor, int strokeWidth, int cornerRadius) {
        // The cast picks the float overload; without it the call would resolve to this same int
        // method and recurse.
        return createShape(context, fillColor, strokeColor, strokeWidth, (float) cornerRadius);
    }

    public static GradientDrawable createShape(Context context, int fillColor, int strokeColor, int strokeWidth, float cornerRadius) {
        return solidDrawable(context, fillColor, strokeColor, strokeWidth, cornerRadius);
    }

    public static GradientDrawable solidDrawable(Context context, int fillColor, int strokeColor, int strokeWidth, float cornerRadius) {
        // A new instance for each call, so callers can change it without affecting drawables they
        // got earlier.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        // A width of 0 or less skips setStroke, and strokeColor is then unused.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        // A radius of 0 keeps square corners; a radius of 8 rounds all four corners by 8 px.
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    /**
     * radii as cornerRadii gives them.
     */
    public static GradientDrawable createRoundDrawable(Context context, int fillColor, int strokeColor, int strokeWidth, float[] radii) {
        // The radius is set to 0 first and the array afterwards, so the per-corner radii are the
        // last corner setting and are what the shape draws with.
        GradientDrawable drawable = solidDrawable(context, fillColor, strokeColor, strokeWidth, 0);
        drawable.setCornerRadii(radii);
        return drawable;
    }

    public static GradientDrawable gradientDrawable(Context context, int[] colors, GradientDrawable.Orientation orientation,
                                                    int strokeColor, int strokeWidth, float cornerRadius) {
        // The colours run in array order along orientation; with TOP_BOTTOM, colors[0] is at the
        // top.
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

    public static GradientDrawable createRoundRect(Context context, int fillColor, int strokeColor, int strokeWidth, int cornerRadius) {
        // The int radius widens to solidDrawable's float parameter.
        return solidDrawable(context, fillColor, strokeColor, strokeWidth, cornerRadius);
    }

    /** colors laid along orientation, square corners. */
    public static GradientDrawable createGradient(Context context, int[] colors, GradientDrawable.Orientation orientation) {
        // A stroke width of 0 skips the border, so the stroke colour 0 is never applied, and a
        // radius of 0 keeps the corners square.
        return gradientDrawable(context, colors, orientation, 0, 0, 0);
    }

    /** The drawable resource drawableRes in color, on a copy so that its other users keep theirs. */
    public static Drawable getTintedDrawable(Context context, int color, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // A lookup that yields no drawable returns null, before mutate is reached.
        if (drawable == null) {
            return null;
        }
        // mutate detaches this drawable's state from other users of the resource, and wrap lets
        // DrawableCompat apply the tint.
        Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }

    /** A round rectangle filled with fillColor, with a strokeWidth outline in strokeColor. */
    public static GradientDrawable getShadowDrawable(Context context, int fillColor, int strokeColor, int strokeWidth, int cornerRadius) {
        // Builds the same filled, outlined rectangle as getRoundDrawable and createShape.
        return createShape(context, fillColor, strokeColor, strokeWidth, cornerRadius);
    }

    public static GradientDrawable getRoundDrawable(Context context, int fillColor, int strokeColor, int strokeWidth, int cornerRadius) {
        return createShape(context, fillColor, strokeColor, strokeWidth, cornerRadius);
    }

    public static GradientDrawable getGradientDrawable(Context context, int[] colors, GradientDrawable.Orientation orientation) {
        // Another name for the three-argument createGradient.
        return createGradient(context, colors, orientation);
    }

    public static void setGradientOrientation(GradientDrawable drawable, GradientDrawable.Orientation orientation) {
        // Changes the given drawable in place; its colours keep their order along the new
        // direction.
        drawable.setOrientation(orientation);
    }
}
