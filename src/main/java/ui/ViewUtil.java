package ui;

import android.app.Activity;

public final class ViewUtil {
    private ViewUtil() {
    }

    /** Hides the soft keyboard of the activity's focused view, if it shows. */
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            display.DimenUtils.hideSoftInput(activity);
        }
    }
}
