/*
 * The shape builders here forward to drawable.DrawableUtils, directly or through another method of
 * this class, so several names lead to the same shape. createRoundRect, createRoundDrawable with
 * an int and createSolid give one radius. createRoundRectWithRadii, createCornerDrawable and
 * createRoundDrawable with an array give a radius per corner. createRoundGradient and
 * createGradientDrawable both reach the six-argument createGradient. The radius helpers build the
 * array that the per-corner methods take, and tint and tintIcon colour existing drawables. The
 * class keeps no fields, so calls may come in any order.
 */
package graphics;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * The shape calls of the pay panels, built by drawable.DrawableUtils: rounded rectangles with one
 * radius or one radius per corner, and gradients.
 */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    /**
     * Passes its arguments on unchanged; createRoundDrawable with an int radius also ends up here.
     */
    public static GradientDrawable createRoundRect(Context context, int fillColor, int strokeColor, int strokeWidth, float radius) {
        return drawable.DrawableUtils.createRoundRect(context, fillColor, strokeColor, strokeWidth, radius);
    }

    /** A rectangle whose corners take the radii of cornerRadii. */
    public static GradientDrawable createRoundRectWithRadii(Context context, int fillColor, int strokeColor, int strokeWidth, float[] radii) {
        // The shape is built with a radius of 0, then the per-corner array is set on it, so the
        // array is the last corner setting it gets.
        GradientDrawable shape = drawable.DrawableUtils.createRoundRect(context, fillColor, strokeColor, strokeWidth, 0);
        // GradientDrawable reads eight values, an x and a y for each corner, in the order
        // cornerRadii lays them out.
        shape.setCornerRadii(radii);
        return shape;
    }

    public static GradientDrawable createGradient(Context context, int[] colors, GradientDrawable.Orientation orientation,
                                                  int strokeColor, int strokeWidth, float radius) {
        // Forwards all six arguments; the round-gradient and gradient-drawable overloads below all
        // reach this method.
        return drawable.DrawableUtils.createGradient(context, colors, orientation, strokeColor, strokeWidth, radius);
    }

    /** Each corner's x and y radius, clockwise from the top left. */
    public static float[] cornerRadii(float topLeftX, float topLeftY, float topRightX, float topRightY,
                                      float bottomRightX, float bottomRightY, float bottomLeftX, float bottomLeftY) {
        // The arguments follow the order setCornerRadii reads: cornerRadii(8, 8, 8, 8, 0, 0, 0, 0)
        // rounds only the two top corners, by 8 px each.
        return drawable.DrawableUtils.buildRadii(topLeftX, topLeftY, topRightX, topRightY, bottomRightX, bottomRightY,
                bottomLeftX, bottomLeftY);
    }

    /**
     * The int radius widens to float on its way to createRoundRect, so a radius of 6 becomes 6.0f.
     */
    public static GradientDrawable createRoundDrawable(Context context, int fillColor, int strokeColor, int strokeWidth, int radius) {
        return createRoundRect(context, fillColor, strokeColor, strokeWidth, radius);
    }

    /**
     * Builds the same shape as createRoundRectWithRadii under another name.
     */
    public static GradientDrawable createCornerDrawable(Context context, int fillColor, int strokeColor, int strokeWidth, float[] radii) {
        return createRoundRectWithRadii(context, fillColor, strokeColor, strokeWidth, radii);
    }

    /** A copy of the drawable in the colour given; null stays null. */
    public static Drawable tint(int color, Drawable drawable) {
        // A null drawable is returned before mutate would be called on it.
        if (drawable == null) {
            return null;
        }
        // mutate gives this drawable its own state, so the tint does not reach other drawables
        // loaded from the same resource.
        Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }

    /**
     * Calls drawable.DrawableUtils directly with the same arguments that createRoundRect would
     * pass to it.
     */
    public static GradientDrawable createSolid(Context context, int fillColor, int strokeColor, int strokeWidth, int radius) {
        return drawable.DrawableUtils.createRoundRect(context, fillColor, strokeColor, strokeWidth, radius);
    }

    /** colors laid along orientation, square corners, no border. */
    public static GradientDrawable createGradient(Context context, int[] colors, GradientDrawable.Orientation orientation) {
        // Goes to the three-argument createGradient of drawable.DrawableUtils, not through the
        // six-argument method of this class.
        return drawable.DrawableUtils.createGradient(context, colors, orientation);
    }

    /** The drawable resource drawableRes in color. */
    public static Drawable tintIcon(Context context, int color, int drawableRes) {
        // Loading and tinting are done by drawables.DrawableUtils, which is a separate class from
        // the drawable.DrawableUtils used by the shape builders.
        return drawables.DrawableUtils.getTintedDrawable(context, color, drawableRes);
    }

    /** A rectangle with a radius per corner (radii). */
    public static GradientDrawable createRoundDrawable(Context context, int fillColor, int strokeColor, int strokeWidth, float[] radii) {
        // Same result as createCornerDrawable; both lead to createRoundRectWithRadii.
        return createRoundRectWithRadii(context, fillColor, strokeColor, strokeWidth, radii);
    }

    public static float[] radii(float topLeftX, float topLeftY, float topRightX, float topRightY,
                                float bottomRightX, float bottomRightY, float bottomLeftX, float bottomLeftY) {
        // Another name for cornerRadii, with the same argument order.
        return cornerRadii(topLeftX, topLeftY, topRightX, topRightY, bottomRightX, bottomRightY, bottomLeftX, bottomLeftY);
    }

    /** A gradient of colors along orientation with round corners. */
    public static GradientDrawable createRoundGradient(Context context, int[] colors, GradientDrawable.Orientation orientation,
                                                       int strokeColor, int strokeWidth, float radius) {
        return createGradient(context, colors, orientation, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable createRoundGradient(Context context, int[] colors, GradientDrawable.Orientation orientation,
                                                       int strokeColor, int strokeWidth, int radius) {
        // The cast sends the int radius to the float createGradient, so 12 reaches it as 12.0f.
        return createGradient(context, colors, orientation, strokeColor, strokeWidth, (float) radius);
    }

    public static GradientDrawable createGradientDrawable(Context context, int[] colors, GradientDrawable.Orientation orientation,
                                                          int strokeColor, int strokeWidth, float radius) {
        // Another name for createGradient, with the same arguments.
        return createGradient(context, colors, orientation, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable createGradientDrawable(Context context, int[] colors, GradientDrawable.Orientation orientation,
                                                          int strokeColor, int strokeWidth, int radius) {
        // Casts the int radius to float, as the int createRoundGradient does.
        return createGradient(context, colors, orientation, strokeColor, strokeWidth, (float) radius);
    }

    /**
     * The eight radii that GradientDrawable.setCornerRadii takes (x and y of top left, top right,
     * bottom right, bottom left), the top ones in whole pixels.
     */
    public static float[] buildRadii(int topLeftX, int topLeftY, int topRightX, int topRightY,
                                     float bottomRightX, float bottomRightY, float bottomLeftX, float bottomLeftY) {
        // The int top radii widen to float: buildRadii(10, 10, 10, 10, 0f, 0f, 0f, 0f) gives {10,
        // 10, 10, 10, 0, 0, 0, 0}, which rounds only the top.
        return cornerRadii(topLeftX, topLeftY, topRightX, topRightY, bottomRightX, bottomRightY, bottomLeftX, bottomLeftY);
    }
}
