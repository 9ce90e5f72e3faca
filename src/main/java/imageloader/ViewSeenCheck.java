package imageloader;

import android.graphics.Rect;
import android.view.View;

/**
 * Whether enough of a view is on screen to count as seen.
 */
public final class ViewSeenCheck {
    private ViewSeenCheck() {
    }

    /**
     * True when at least percent of view's area is on screen; with needShown, the view and its
     * parents must also be shown.
     */
    public static boolean isViewVisible(View view, boolean needShown, int percent) {
        if (view == null || (needShown && !view.isShown())) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getLocalVisibleRect(rect)) {
            return false;
        }
        long visible = (long) rect.width() * rect.height() * 100;
        return visible >= (long) view.getWidth() * view.getHeight() * percent;
    }
}
