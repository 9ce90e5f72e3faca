package tools;

import android.content.Context;

/**
 * Sizes in a context's pixels.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
