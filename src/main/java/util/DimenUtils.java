package util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class DimenUtils {
    private DimenUtils() {
    }

    /**
     * Hides the soft keyboard that the activity's focused view holds open.
     */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Opens a web address in the app's web page. */
    public static void openUrl(Activity activity, String url) {
        if (activity != null && url != null && !url.isEmpty()) {
            com.tormelin.zone.CDWebViewActivity.openUrl(activity, url);
        }
    }

    public static int dp2px(float dp) {
        return dimen.DimenUtils.dp2px(dp);
    }

    public static boolean isClickAllowed(int key, int intervalMillis) {
        return dimen.DimenUtils.isClickAllowed(key, intervalMillis);
    }

    /**
     * Whether the reader asks before it unlocks a chapter. Turned off (the reader's "unlock the
     * next chapters without asking" box), the next chapters are bought on their own.
     */
    public static void setUnlockHintEnabled(boolean enabled) {
        display.DimenUtils.setAutoBuy(!enabled);
    }
}
