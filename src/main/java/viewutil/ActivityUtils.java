package viewutil;

import android.content.Context;

/**
 * dp to pixels on the given context's screen.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
