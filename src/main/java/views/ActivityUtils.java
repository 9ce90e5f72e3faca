package views;

import android.content.Context;
import android.view.View;

/**
 * dp to pixels, and whether a view's screen is still there.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isViewInvalid(View view) {
        return uiutil.ActivityUtils.isViewInvalid(view);
    }
}
