/*
 * Gathers dp conversion, click throttling, soft-keyboard control and two reader settings behind
 * static calls. Many methods are aliases: the five dp names all round dp times the display
 * density, and the four click checks all defer to ClickThrottle.isAllowed with the same key and
 * interval. The reader settings live in the private reader_settings preferences, which are fetched
 * afresh on each call.
 */
package display;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tormelin.ApplicationInit;

import clicks.ClickThrottle;

public final class DimenUtils {
    /**
     * The reader's settings: whether the next chapter is bought on its own, and the read mode
     * (1 scrolls).
     */
    private static final String READER_PREFS = "reader_settings";
    private static final String KEY_AUTO_BUY = "auto_buy";
    private static final String KEY_READ_MODE = "read_mode";

    private DimenUtils() {
    }

    private static DisplayMetrics metrics() {
        return ApplicationInit.appContext.getResources().getDisplayMetrics();
    }

    private static SharedPreferences readerPrefs() {
        return ApplicationInit.appContext.getSharedPreferences(READER_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Rounds to the nearest pixel: 1.5 dp at density 2.75 is 4.125, which gives 4.
     */
    public static int dp(float dp) {
        return Math.round(dp * metrics().density);
    }

    public static int dp2px(float dp) {
        return dp(dp);
    }

    public static int dpToPx(float dp) {
        return dp(dp);
    }

    public static int dipToPx(float dp) {
        return dp(dp);
    }

    public static int toPx(float dp) {
        return dp(dp);
    }

    /**
     * Unrounded, and scaled by the user's font size setting as well as by density.
     */
    public static float sp2px(float sp) {
        return sp * metrics().scaledDensity;
    }

    public static boolean canClick(int key, int intervalMillis) {
        return ClickThrottle.isAllowed(key, intervalMillis);
    }

    public static boolean checkClick(int key, int intervalMillis) {
        return ClickThrottle.isAllowed(key, intervalMillis);
    }

    public static boolean checkClickInterval(int key, int intervalMillis) {
        return ClickThrottle.isAllowed(key, intervalMillis);
    }

    public static boolean checkInterval(int key, int intervalMillis) {
        return ClickThrottle.isAllowed(key, intervalMillis);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Falls back to the decor view when nothing has focus, since any view of the window carries
     * the window token that hiding needs.
     */
    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
    }

    /**
     * The focus request and the keyboard request both run on the view's message queue after
     * delayMillis, so this call returns at once. SHOW_IMPLICIT asks for the keyboard without
     * forcing it.
     */
    public static void showKeyboardDelayed(final View view, int delayMillis) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
                InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, delayMillis);
    }

    public static void saveAutoBuyFlag(boolean autoBuy) {
        setAutoBuy(autoBuy);
    }

    public static void setAutoBuy(boolean autoBuy) {
        // apply writes to disk in the background, while a read right after already sees the new
        // value.
        readerPrefs().edit().putBoolean(KEY_AUTO_BUY, autoBuy).apply();
    }

    public static int getReadMode() {
        // 0 when no mode has ever been saved.
        return readerPrefs().getInt(KEY_READ_MODE, 0);
    }
}
