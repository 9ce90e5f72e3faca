package helper;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.tormelin.AppSettings;
import com.tormelin.ApplicationInit;
import com.tormelin.R;

/**
 * The device's ids and build flags that the requests carry.
 */
public class DimenUtils {
    /**
     * The address that proxied page URLs are rewritten to; set by AppSettings.reloadConfig.
     */
    public static volatile String proxyReplaceUrl;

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
}
