package viewutil;

import android.view.View;

/**
 * View moves that follow the layout direction of the user's language.
 */
public final class LocaleUtils {
    private LocaleUtils() {
    }

    /** Moves view by x towards the end side: to the right, or to the left in a right-to-left layout. */
    public static void translateX(View view, float x) {
        view.setTranslationX(view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? -x : x);
    }
}
