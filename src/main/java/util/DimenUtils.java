package util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class DimenUtils {
    private static final String ADULT_TIP_SHOWN = "adult_tip_shown";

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

    /** Whether a book for adult readers still asks the reader's age first (until confirmed once). */
    public static boolean shouldShowAdultTip() {
        return !prefs.PreferenceManager.getDefault().getBoolean(ADULT_TIP_SHOWN, false);
    }

    public static void setAdultTipShown() {
        prefs.PreferenceManager.getDefault().putBoolean(ADULT_TIP_SHOWN, true);
    }

    /** The problem a "toselectproblem" link names: its decoded argument text. */
    public static String parseProblem(String url) {
        return url == null ? "" : com.tormelin.common.UrlBuilder.decode(url).trim();
    }

    /** A text that a link carries, decoded and trimmed; null gives "". */
    public static String formatText(String text) {
        return text == null ? "" : com.tormelin.common.UrlBuilder.decode(text).trim();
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
