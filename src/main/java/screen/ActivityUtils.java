/*
 * Converts dp to the nearest whole pixel at the context's density; for example, 10dp at density
 * 2.625 gives 26.
 */
package screen;

import android.content.Context;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static int dipToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
