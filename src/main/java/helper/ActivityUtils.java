package helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** True for a missing activity and for one that is finishing or destroyed. */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int spToPx(Context context, float sp) {
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** Focuses the view and shows the soft keyboard for it after delayMillis. */
    public static void showSoftInput(View view, long delayMillis) {
        if (view != null) {
            display.DimenUtils.showKeyboardDelayed(view, (int) delayMillis);
        }
    }

    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    /** False for a second tap of the same key within intervalMillis. */
    public static boolean checkInterval(int key, int intervalMillis) {
        return clicks.ClickThrottle.isAllowed(key, intervalMillis);
    }
}
