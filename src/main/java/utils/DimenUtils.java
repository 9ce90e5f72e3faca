package utils;

import android.content.res.Resources;
import android.app.Activity;
import android.os.Looper;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Sizes in the screen's pixels.
 */
public final class DimenUtils {
    private DimenUtils() {
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean canClick(int key, int intervalMillis) {
        return clicks.ClickThrottle.isAllowed(key, intervalMillis);
    }

    public static boolean isAllowClick(int key, int intervalMillis) {
        return isClickAllowed(key, intervalMillis);
    }

    public static boolean isClickAllowed(int key, int intervalMillis) {
        return clicks.ClickThrottle.isAllowed(key, intervalMillis);
    }

    /** A click of the key counts once in 800 ms (the pay lists' interval; chosen: no file gives one). */
    public static boolean isValidClick(int key) {
        return clicks.ClickThrottle.isAllowed(key, 800);
    }

    /**
     * Whether an image may start loading now: only on the main thread. A view bound off it (the
     * lists bind in the background) loads its image once attached.
     */
    public static boolean canLoadNow() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** The number that text spells, or fallback when it is null or no whole number. */
    public static long parseLong(String text, long fallback) {
        try {
            return text == null ? fallback : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The value of a parameter of a link (an http query or an ndaction's arguments), or null. */
    public static String getParam(String url, String key) {
        return stat.Network.getParam(url, key);
    }

    public static String getUrlParam(String url, String key) {
        return stat.Network.getParam(url, key);
    }

    /** A link as it came, or decoded once where it came URL-encoded; null stays null. */
    public static String parseUrl(String url) {
        if (url == null) {
            return null;
        }
        String trimmed = url.trim();
        if (trimmed.indexOf('%') < 0) {
            return trimmed;
        }
        try {
            return URLDecoder.decode(trimmed, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return trimmed;
        }
    }

    /** A chapter id as it stands in a file name: the characters no file name may hold become _. */
    public static String toFileKey(String chapterId) {
        return chapterId == null ? "" : chapterId.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /**
     * A screen closes; when it closes in the middle of loading it leaves without its exit
     * animation, so the half-built page does not slide out.
     */
    public static void onExit(Activity activity, boolean interrupted) {
        if (activity != null && interrupted) {
            activity.overridePendingTransition(0, 0);
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** The screen's width and height in pixels. */
    public static int[] getScreenSize() {
        return activity.ActivityUtils.getScreenSize();
    }

    public static boolean checkClickInterval(int key, int intervalMillis) {
        return clicks.ClickThrottle.isAllowed(key, intervalMillis);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static float sp2px(float sp) {
        return sp * Resources.getSystem().getDisplayMetrics().scaledDensity;
    }

    public static boolean isClickable(int key, int intervalMillis) {
        return clicks.ClickThrottle.isAllowed(key, intervalMillis);
    }

    public static void hideSoftInput(Activity activity) {
        if (activity != null) {
            display.DimenUtils.hideSoftInput(activity);
        }
    }
}
