/*
 * Static helpers. The conversions read the context's display metrics, and the click guard and the
 * closing check hand off to t4.ClickUtils and uiutil.ActivityUtils.
 */
package system;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.tormelin.ApplicationInit;

/**
 * dp and sp to pixels, the guard against a repeated tap, and whether a view's screen is closing.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * Scales by density and rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives 27.5,
     * rounded to 28.
     */
    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dipToPixels(float dp) {
        return dip2px(ApplicationInit.appContext, dp);
    }

    public static float sp2px(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * False for the same key within windowMs of the last accepted click.
     */
    public static boolean canClick(int key, long windowMs) {
        return t4.ClickUtils.isClickValid(key, windowMs);
    }

    public static boolean isFinishing(View view) {
        return uiutil.ActivityUtils.isViewInvalid(view);
    }
}
