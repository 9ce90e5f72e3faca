package drawables;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Round, gradient and two-state drawables for the pay screens, built in code.
 */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    public static GradientDrawable createRoundRect(Context context, int fillColor, int strokeColor, int strokeWidth, float radius) {
        return drawable.DrawableUtils.createRoundRect(context, fillColor, strokeColor, strokeWidth, radius);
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
