package screen;

import android.view.View;

import com.tormelin.ApplicationInit;

/**
 * Dp to pixels at the screen's density, the reader's full-screen flags, and the guard against a
 * repeated tap.
 */
public final class DimenUtils {
    private DimenUtils() {
    }

    public static int dp(float dp) {
        return Math.round(dp * ApplicationInit.appContext.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(float dp) {
        return dp(dp);
    }

    public static int dpToPx(float dp) {
        return dp(dp);
    }

    public static boolean isClickAllowed(int key, long intervalMillis) {
        return helper.DimenUtils.isClickAllowed(key, intervalMillis);
    }

    /**
     * True when a click of the key may go through (none was let through in the last
     * intervalMillis), as its callers take it: they act on true and drop the click on false.
     */
    public static boolean isFastClick(int key, long intervalMillis) {
        return helper.DimenUtils.isClickAllowed(key, intervalMillis);
    }

    /**
     * Hides the status and navigation bars over the page; a swipe shows them for a moment.
     */
    public static void applyImmersive(View decorView) {
        if (decorView == null) {
            return;
        }
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
