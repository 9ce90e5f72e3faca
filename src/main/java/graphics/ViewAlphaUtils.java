package graphics;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Fades the backgrounds of a top bar's views as its page scrolls.
 */
public final class ViewAlphaUtils {
    private ViewAlphaUtils() {
    }

    /**
     * The view's background at alpha (0 clear, 1 solid); a view without a background, or none, is
     * left as it is.
     */
    public static void setAlpha(float alpha, View view) {
        Drawable background = view == null ? null : view.getBackground();
        if (background != null) {
            background.mutate().setAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
        }
    }
}
