/*
 * Forwards to DrawableUtils in the same package, so both classes hand out the same drawables. A
 * shape gets a stroke only when strokeWidth is above 0, and the selector shows pressed for both
 * the pressed and the selected states.
 */
package drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Plain shapes and pressed-state selectors built in code.
 */
public final class DrawableHelper {
    private DrawableHelper() {
    }

    public static GradientDrawable createShape(Context context, int fillColor, int strokeColor, int strokeWidth, float radius) {
        return DrawableUtils.createRoundRect(context, fillColor, strokeColor, strokeWidth, radius);
    }

    public static Drawable createSelector(Drawable normal, Drawable pressed) {
        return DrawableUtils.createSelector(normal, pressed);
    }
}
