package commonutil;

import android.app.Activity;

public final class ViewUtil {
    private ViewUtil() {
    }

    /**
     * Sets how the window meets the soft keyboard (WindowManager.LayoutParams.SOFT_INPUT_*, as the
     * home screen sets them: 34 keeps it hidden and pans).
     */
    public static void applyWindowFlags(Activity activity, int softInputMode) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().setSoftInputMode(softInputMode);
        }
    }
}
