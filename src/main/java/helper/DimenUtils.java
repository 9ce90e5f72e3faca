package helper;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.tormelin.AppSettings;
import com.tormelin.ApplicationInit;
import com.tormelin.R;

/**
 * The device's ids and build flags that the requests carry; screen sizes for code that has no
 * context at hand, taken from each screen as it is created; and the guard against a repeated tap.
 */
public class DimenUtils {
    /**
     * The address that proxied page URLs are rewritten to; set by AppSettings.reloadConfig.
     */
    public static volatile String proxyReplaceUrl;

    private static float density = 1f;
    private static int screenWidth;
    private static int screenHeight;
    private static final SparseArray<Long> lastClicks = new SparseArray<>();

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
    public static synchronized boolean isClickAllowed(int key, long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(key);
        if (last != null && now - last < intervalMillis) {
            return false;
        }
        lastClicks.put(key, now);
        return true;
    }

    public static boolean canClick(int key, long intervalMillis) {
        return isClickAllowed(key, intervalMillis);
    }
}
