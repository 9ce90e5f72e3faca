/*
 * Builds GradientDrawable rectangles, solid or gradient, with an optional stroke and rounded
 * corners, plus corner-radius arrays and a pressed or selected state list. One method does the
 * work for each family, createRoundRect with a float radius and createGradient; the other names
 * forward to them, and an int radius is widened to float. Each call makes a new drawable or array,
 * so a caller may change one without touching the others.
 */
package drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Rounded, gradient and two-state drawables built in code.
 */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    /**
     * A strokeWidth of 0 or less leaves the shape without an outline, whatever strokeColor is; a
     * radius of 0 gives square corners.
     */
    public static GradientDrawable createRoundRect(Context context, int fillColor, int strokeColor, int strokeWidth, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** The same with the radius in whole pixels. */
    public static GradientDrawable createRoundRect(Context context, int fillColor, int strokeColor, int strokeWidth, int radius) {
        // The cast picks the float overload; without it, this call would resolve back to this same
        // method and recurse without end.
        return createRoundRect(context, fillColor, strokeColor, strokeWidth, (float) radius);
    }

    public static GradientDrawable createRoundDrawable(Context context, int fillColor, int strokeColor, int strokeWidth, float radius) {
        return createRoundRect(context, fillColor, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable getRoundRectDrawable(Context context, int fillColor, int strokeColor, int strokeWidth, float radius) {
        return createRoundRect(context, fillColor, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable createGradient(Context context, int[] colors, GradientDrawable.Orientation orientation) {
        // The colours are spread evenly from the start of orientation to its end; for example,
        // TOP_BOTTOM puts colors[0] at the top.
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setShape(GradientDrawable.RECTANGLE);
        return drawable;
    }

    public static GradientDrawable createGradient(Context context, int[] colors, GradientDrawable.Orientation orientation,
                                                  int strokeColor, int strokeWidth, float radius) {
        GradientDrawable drawable = createGradient(context, colors, orientation);
        // Same stroke rule as createRoundRect: 0 or less means no outline.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** A gradient rectangle with corners of radius whole pixels. */
    public static GradientDrawable createGradientRoundRect(Context context, int[] colors, GradientDrawable.Orientation orientation,
                                                           int strokeColor, int strokeWidth, int radius) {
        return createGradient(context, colors, orientation, strokeColor, strokeWidth, (float) radius);
    }

    public static GradientDrawable getGradientDrawable(Context context, int[] colors, GradientDrawable.Orientation orientation,
                                                       int strokeColor, int strokeWidth, float radius) {
        return createGradient(context, colors, orientation, strokeColor, strokeWidth, radius);
    }

    /**
     * Corner radii for {@link GradientDrawable#setCornerRadii}: each corner's x and y radius,
     * clockwise from the top left.
     */
    public static float[] buildRadii(float topLeftX, float topLeftY, float topRightX, float topRightY,
                                     float bottomRightX, float bottomRightY, float bottomLeftX, float bottomLeftY) {
        // For example, buildRadii(8,8,8,8,0,0,0,0) rounds only the two top corners, by 8 pixels
        // each.
        return new float[]{topLeftX, topLeftY, topRightX, topRightY, bottomRightX, bottomRightY, bottomLeftX, bottomLeftY};
    }

    /**
     * The first drawable in the normal state, the second when pressed or selected.
     */
    public static Drawable createSelector(Drawable normal, Drawable checked) {
        StateListDrawable selector = new StateListDrawable();
        // Order matters: StateListDrawable uses the first state set that matches, so the empty set
        // must come last, or it would catch every state.
        selector.addState(new int[]{android.R.attr.state_pressed}, checked);
        selector.addState(new int[]{android.R.attr.state_selected}, checked);
        selector.addState(new int[]{}, normal);
        return selector;
    }

    public static Drawable getSelectorDrawable(Drawable normal, Drawable checked) {
        return createSelector(normal, checked);
    }
}
