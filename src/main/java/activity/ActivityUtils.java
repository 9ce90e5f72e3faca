/*
 * Small view helpers: dp-to-pixel conversions at the context's or the system's density, the screen
 * size from the application context, and pass-through checks against repeated taps and against
 * views whose screen is gone.
 */
package activity;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.tormelin.ApplicationInit;

/**
 * dp to pixels, the screen's size, the guard against a repeated tap, and whether a view's screen
 * is still there.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel. For example, 10 dp at density 1.5 gives 15, and 0.3 dp at
        // density 2.75 gives 0.825, which rounds to 1.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int[] getScreenSize() {
        DisplayMetrics metrics = ApplicationInit.appContext.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static boolean isClickable(int key, long windowMs) {
        return t4.ClickUtils.isClickValid(key, windowMs);
    }

    public static boolean isFastDoubleClick(int key, long windowMs) {
        // Gives the opposite answer of isClickable for the same key and window.
        return !t4.ClickUtils.isClickValid(key, windowMs);
    }

    public static boolean isDestroyed(View view) {
        return uiutil.ActivityUtils.isViewInvalid(view);
    }

    public static boolean isViewInvalid(View view) {
        return uiutil.ActivityUtils.isViewInvalid(view);
    }

    public static boolean isViewDestroyed(View view) {
        return isDestroyed(view);
    }

    /** dp in the screen's pixels, unrounded. */
    public static float dp2pxFloat(float dp) {
        // Uses the system resources' density rather than a context's, so no context is needed.
        return dp * android.content.res.Resources.getSystem().getDisplayMetrics().density;
    }

    public static boolean canClick(int key, long windowMs) {
        return isClickable(key, windowMs);
    }
}
