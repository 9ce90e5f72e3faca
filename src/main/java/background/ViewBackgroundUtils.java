/*
 * Swaps a view's background and then restores the view's padding; a null view is ignored.
 */
package background;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Sets a view's background, keeping the padding the view had.
 */
public final class ViewBackgroundUtils {
    private ViewBackgroundUtils() {
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        // The padding is read before setBackground because a drawable with its own padding can
        // replace the view's padding.
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackground(drawable);
        view.setPadding(left, top, right, bottom);
    }
}
