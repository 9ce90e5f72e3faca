package com.tormelin.frame;

import android.content.Context;

/**
 * Screen units for a given context.
 */
public final class Utils {
    private Utils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float spToPx(Context context, float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    /** Whether a click on the key may pass: none on it within the last intervalMillis. */
    public static boolean checkClickInterval(int key, long intervalMillis) {
        return t4.ClickUtils.isClickValid(key, intervalMillis);
    }
}
