package cover;

import android.graphics.Rect;
import android.view.View;

/**
 * Whether a view is on screen.
 */
public final class ScreenVisibility {
    private ScreenVisibility() {
    }

    /** Whether any part of view is on screen. */
    public static boolean isVisibleInScreen(View view) {
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }
}
