package com.ralmetix.util;

import android.app.Activity;
import android.view.Window;

/**
 * The window style of the pay screens: they draw their own title bar (back, close and title
 * views), so the window has none. Called before the screen's content is set.
 */
public final class WindowStyleUtil {
    private WindowStyleUtil() {
    }

    public static void apply(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
