/*
 * Converts dp to pixels by the display density, rounded, using the application context when none
 * is given. dp2px and dip2px are other names for the same conversion. Also guards taps by view id
 * and checks whether a context's screen has finished.
 */
package uikit;

import android.content.Context;
import android.view.View;

import com.tormelin.ApplicationInit;

import t4.ClickUtils;

public class ActivityUtils {
    private static final long CLICK_WINDOW_MS = 1000L;

    public static int dpToPx(float dp) {
        return contextDpToPx(ApplicationInit.appContext, dp);
    }

    /**
     * At density 3, 1.5 dp gives 4.5, which rounds to 5.
     */
    public static int contextDpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** False for a second tap on the same view within a second. */
    public static boolean isClickValid(View view) {
        return ClickUtils.isClickValid(view.getId(), CLICK_WINDOW_MS);
    }

    public static boolean isFinished(Context context) {
        return uiutil.ActivityUtils.isFinished(context);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(Context context, float dp) {
        return contextDpToPx(context, dp);
    }
}
