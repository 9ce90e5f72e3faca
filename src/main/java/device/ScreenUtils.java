/*
 * Converts dp to pixels by the display density, as an unrounded float.
 */
package device;

import android.content.Context;

public class ScreenUtils {
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
