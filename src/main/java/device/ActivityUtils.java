/*
 * Converts dp to whole pixels for the screen's density, rounding to nearest.
 */
package device;

import android.content.Context;

public class ActivityUtils {
    public static int dipToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
