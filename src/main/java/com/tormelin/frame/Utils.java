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
}
