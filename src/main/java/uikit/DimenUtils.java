package uikit;

import android.app.Activity;
import android.content.res.Resources;
import android.provider.Settings;
import android.view.View;

import com.tormelin.ApplicationInit;

import clicks.ClickThrottle;

/**
 * Sizes in the screen's pixels, the soft keyboard and the guard against repeated taps.
 */
public final class DimenUtils {
    private DimenUtils() {
    }

    public static int dpToPx(float dp) {
        return Math.round(dpToPxF(dp));
    }

    public static float dpToPxF(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            display.DimenUtils.hideSoftInput(activity);
        }
    }

    public static void hideKeyboardFrom(View view) {
        if (view != null) {
            display.DimenUtils.hideKeyboard(view);
        }
    }

    /** False for a second tap of the same key within intervalMillis. */
    public static boolean isClickAllowed(int key, int intervalMillis) {
        return ClickThrottle.isAllowed(key, intervalMillis);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static boolean canClick(int key, int intervalMillis) {
        return isClickAllowed(key, intervalMillis);
    }

    /** False when the device's animator duration scale is off (Settings.Global). */
    public static boolean isAnimationEnabled() {
        return Settings.Global.getFloat(ApplicationInit.appContext.getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1F) != 0F;
    }
}
