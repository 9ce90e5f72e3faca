/*
 * Rounds dp times density to whole pixels; the one-argument form uses the application context's
 * metrics.
 */
package display;

import android.content.Context;

import com.tormelin.ApplicationInit;

/**
 * dp to pixels.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(float dp) {
        return dpToPx(ApplicationInit.appContext, dp);
    }
}
