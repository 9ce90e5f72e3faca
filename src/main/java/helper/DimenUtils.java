package helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tormelin.AppSettings;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import android.view.View;

/**
 * The device's ids and build flags that the requests carry; screen sizes for code that has no
 * context at hand, taken from each screen as it is created; and the guard against a repeated tap.
 */
public class DimenUtils {
    /**
     * The address that proxied page URLs are rewritten to; set by AppSettings.reloadConfig.
     */
    public static volatile String proxyReplaceUrl;

    public static final String SETTINGS = "setting";
    public static final String KEY_SIGN_PUSH_OPEN = "sign_push_open";
    public static final String KEY_PUSH_TIME = "sign_push_time";
    public static final String KEY_FIRST_TAB_LOAD = "first_tab_load";

    private static float density = 1f;
    private static int screenWidth;
    private static int screenHeight;

    public static String getAndroidId() {
        return AppSettings.getAndroidId();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The Android id, or the install id where the device gives none.
     */
    public static String getUniqueDeviceId() {
        String androidId = AppSettings.getAndroidId();
        return TextUtils.isEmpty(androidId) ? ApplicationInit.getInstallId() : androidId;
    }

    public static String getGuid() {
        return ApplicationInit.getInstallId();
    }

    public static String getXguid() {
        return getUniqueDeviceId();
    }

    public static void setProxyReplaceUrl(String url) {
        proxyReplaceUrl = url;
    }

    public static Boolean isAdPackage() {
        return ApplicationInit.appContext.getResources().getBoolean(R.bool.is_ad_package);
    }

    public static String getSessionId() {
        return AppSettings.getSid();
    }

    /**
     * Whether the server lets the daily sign-in reminder be posted, as it last said.
     */
    public static boolean isSignPushEnabled() {
        return settings().getBoolean(KEY_SIGN_PUSH_OPEN, false);
    }

    public static void setSignPushOpen(boolean open) {
        settings().edit().putBoolean(KEY_SIGN_PUSH_OPEN, open).apply();
    }

    /**
     * The time of day of the sign-in reminder, "HH:mm", as the server last gave it; empty when
     * unknown.
     */
    public static String getPushTime() {
        return settings().getString(KEY_PUSH_TIME, "");
    }

    public static void setPushTime(String time) {
        settings().edit().putString(KEY_PUSH_TIME, time).apply();
    }

    /**
     * True until the user first opens the store tab.
     */
    public static boolean getFirstTabLoad() {
        return settings().getBoolean(KEY_FIRST_TAB_LOAD, true);
    }

    public static void onStoreTabClick(Activity activity) {
        if (getFirstTabLoad()) {
            settings().edit().putBoolean(KEY_FIRST_TAB_LOAD, false).apply();
        }
    }

    private static SharedPreferences settings() {
        return ApplicationInit.appContext.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }

    public static synchronized void initActivity(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        density = metrics.density;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static synchronized int dpToPx(float dp) {
        return Math.round(dp * density);
    }

    public static synchronized int getScreenWidth() {
        return screenWidth;
    }

    public static synchronized int getScreenHeight() {
        return screenHeight;
    }

    /**
     * False when the same key was let through less than intervalMillis ago; a refused tap does
     * not restart the interval.
     */
    public static boolean isClickAllowed(int key, long intervalMillis) {
        return clicks.ClickThrottle.isAllowed(key, intervalMillis);
    }

    public static boolean canClick(int key, long intervalMillis) {
        return isClickAllowed(key, intervalMillis);
    }

    /**
     * Lets the window's content reach under the status bar; the screen keeps its own space for it.
     */
    public static void applyDecor(View decorView) {
        if (decorView == null) {
            return;
        }
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * An image address as the app can load it: trimmed, and with https put before an address
     * that starts with "//"; empty stays empty.
     */
    public static String fixImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String fixed = url.trim();
        return fixed.startsWith("//") ? "https:" + fixed : fixed;
    }

    /** Reads the app's configuration again (the copies in AppSettings and the proxy address). */
    public static void refreshConfig() {
        AppSettings.reloadConfig();
    }
}
