package dimen;

import android.content.Context;
import android.util.DisplayMetrics;

import com.tormelin.ApplicationInit;

import clicks.ClickThrottle;

public final class DimenUtils {
    /**
     * Set once a chapter opened without enough coins; the payment flow then starts in that mode.
     */
    private static volatile boolean specialFlag;

    /**
     * The user's auto-pay setting, kept as its inverse: true when auto-pay is off.
     */
    private static final String KEY_AUTO_PAY_CLOSED = "auto_pay_closed";

    private DimenUtils() {
    }

    private static DisplayMetrics metrics() {
        return ApplicationInit.appContext.getResources().getDisplayMetrics();
    }

    public static int dp(float dp) {
        return Math.round(dp * metrics().density);
    }

    public static int dp2px(float dp) {
        return dp(dp);
    }

    public static int dpToPx(float dp) {
        return dp(dp);
    }

    public static float sp(float sp) {
        return sp * metrics().scaledDensity;
    }

    /**
     * The screen's width and height in pixels.
     */
    public static int[] getScreenSize() {
        DisplayMetrics m = metrics();
        return new int[]{m.widthPixels, m.heightPixels};
    }

    public static boolean canClick(int key, int intervalMillis) {
        return ClickThrottle.isAllowed(key, intervalMillis);
    }

    public static boolean isClickAllowed(int key, int intervalMillis) {
        return ClickThrottle.isAllowed(key, intervalMillis);
    }

    public static boolean isSpecialFlag() {
        return specialFlag;
    }

    public static void setSpecialFlag(boolean flag) {
        specialFlag = flag;
    }

    public static void setAutoPayClosed(boolean closed) {
        ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_AUTO_PAY_CLOSED, closed).apply();
    }
}
