package drawables;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Round, gradient and two-state drawables for the pay screens, built in code.
 */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    public static GradientDrawable createRoundRect(Context context, int fillColor, int strokeColor, int strokeWidth, float radius) {
        return drawable.DrawableUtils.createRoundRect(context, fillColor, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable createRoundDrawable(Context context, int fillColor, int strokeColor, int strokeWidth, float radius) {
        return createRoundRect(context, fillColor, strokeColor, strokeWidth, radius);
    }

    /** A rectangle whose corners take radii (see cornerRadii). */
    public static GradientDrawable createCornerDrawable(Context context, int fillColor, int strokeColor, int strokeWidth, float[] radii) {
        GradientDrawable drawable = createRoundRect(context, fillColor, strokeColor, strokeWidth, 0);
        drawable.setCornerRadii(radii);
        return drawable;
    }

    /** A rounded veil of color laid over a view (its foreground). */
    public static GradientDrawable createRoundedMask(Context context, int color, int strokeColor, int strokeWidth, float radius) {
        return createRoundRect(context, color, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable createGradient(Context context, int[] colors, GradientDrawable.Orientation orientation) {
        return drawable.DrawableUtils.createGradient(context, colors, orientation);
    }

    public static GradientDrawable createGradientDrawable(Context context, int[] colors, GradientDrawable.Orientation orientation,
                                                          int strokeColor, int strokeWidth, float radius) {
        return createGradient(context, colors, orientation, strokeColor, strokeWidth, radius);
    }

    /** drawable in color, on a copy so that other users of the same drawable keep theirs. */
    public static Drawable tint(int color, Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }

    /** The drawable resource drawableRes in color. */
    public static Drawable getTintedDrawable(Context context, int color, int drawableRes) {
        return tint(color, ContextCompat.getDrawable(context, drawableRes));
    }

    public static float[] cornerRadii(float topLeftX, float topLeftY, float topRightX, float topRightY,
                                      float bottomRightX, float bottomRightY, float bottomLeftX, float bottomLeftY) {
        return toRadii(topLeftX, topLeftY, topRightX, topRightY, bottomRightX, bottomRightY, bottomLeftX, bottomLeftY);
    }

    public static float[] createCornerRadii(float topLeftX, float topLeftY, float topRightX, float topRightY,
                                            float bottomRightX, float bottomRightY, float bottomLeftX, float bottomLeftY) {
        return toRadii(topLeftX, topLeftY, topRightX, topRightY, bottomRightX, bottomRightY, bottomLeftX, bottomLeftY);
    }

    /** A rectangle filled with fillColor, with a stroke when strokeWidth is above 0, its corners rounded by radius. */
    public static GradientDrawable getShapeDrawable(Context context, int fillColor, int strokeColor, int strokeWidth, float radius) {
        return createRoundRect(context, fillColor, strokeColor, strokeWidth, radius);
    }

    /**
     * Corner radii for {@link GradientDrawable#setCornerRadii}: each corner's x and y radius,
     * clockwise from the top left.
     */
    public static float[] toRadii(float topLeftX, float topLeftY, float topRightX, float topRightY,
                                  float bottomRightX, float bottomRightY, float bottomLeftX, float bottomLeftY) {
        return new float[]{topLeftX, topLeftY, topRightX, topRightY, bottomRightX, bottomRightY, bottomLeftX, bottomLeftY};
    }

    public static GradientDrawable createGradient(Context context, int[] colors, GradientDrawable.Orientation orientation,
                                                  int strokeColor, int strokeWidth, float radius) {
        return drawable.DrawableUtils.createGradient(context, colors, orientation, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable getGradientDrawable(Context context, int[] colors, GradientDrawable.Orientation orientation,
                                                       int strokeColor, int strokeWidth, float radius) {
        return createGradient(context, colors, orientation, strokeColor, strokeWidth, radius);
    }

    /**
     * The second drawable while the view is enabled, the first when it is disabled.
     */
    public static Drawable createStateSelector(Drawable disabled, Drawable enabled) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        selector.addState(new int[]{}, enabled);
        return selector;
    }

    /**
     * The first drawable while the view is selected, the second otherwise.
     */
    public static Drawable getStateDrawable(Drawable selected, Drawable normal) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_selected}, selected);
        selector.addState(new int[]{}, normal);
        return selector;
    }

    public static void setOrientation(GradientDrawable drawable, GradientDrawable.Orientation orientation) {
        if (drawable != null && orientation != null) {
            drawable.setOrientation(orientation);
        }
    }
}
