package com.tormelin.mainutil.tutil;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tormelin.AppSettings;

import prefs.PreferenceManager;
import util.ViewUtils;

/**
 * Small helpers of the main screens: screen units and size, click throttling, the keyboard, the
 * user's pending privacy choice, the session id and the reader's book flag.
 */
public final class MainUtils {
    private static final String KEY_PRIVACY_ACTION = "privacy_action";

    private static volatile boolean bookFlag = true;

    private MainUtils() {
    }

    public static int dp(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dipToPx(float dp) {
        return dp(dp);
    }

    public static int dpToPx(float dp) {
        return dp(dp);
    }

    public static int dip2px(float dp) {
        return dp(dp);
    }

    /**
     * True where the click may go on: the same key was not allowed within intervalMillis.
     */
    public static boolean isFastClick(int key, long intervalMillis) {
        return ViewUtils.isClickAllowed(key, intervalMillis);
    }

    public static boolean checkClickInterval(int key, long intervalMillis) {
        return ViewUtils.isClickAllowed(key, intervalMillis);
    }

    public static boolean canClick(int key, long intervalMillis) {
        return ViewUtils.isClickAllowed(key, intervalMillis);
    }

    /**
     * Width and height of the screen in px.
     */
    public static int[] getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The privacy choice still to be reported: 1 accepted, 2 rejected, 0 none.
     */
    public static int getPrivacyAction() {
        return PreferenceManager.getDefault().getInt(KEY_PRIVACY_ACTION, 0);
    }

    public static void setPrivacyAction(int action) {
        PreferenceManager.getDefault().putInt(KEY_PRIVACY_ACTION, action);
    }

    public static String getSessionId(Context context) {
        return AppSettings.getSid();
    }

    /**
     * The folder part of a path or url: all before its last '/', or "" where it has none.
     */
    public static String getFolderPath(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash);
    }

    /**
     * Set on every open of a book, cleared where the chapter database marks it of type 1.
     */
    public static void setBookFlag(boolean flag) {
        bookFlag = flag;
    }
}
