package com.tormelin.setting.power;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.tormelin.ApplicationInit;
import com.tormelin.setting.SettingManager;

/**
 * The screen-off time while reading. The reader reads the system's screen-off time when it comes
 * to the front, sets the reader's own time (the "screenOffTime" reading setting) while it is in
 * front, and puts the system's time back when it leaves. The system setting is written only
 * where the app may write system settings.
 */
public final class PowerSaveUtil {
    /** The reading setting that holds the reader's screen-off time in milliseconds; 0 keeps the system's. */
    public static final String KEY_SCREEN_OFF_TIME = "screenOffTime";

    private static final int SYSTEM_DEFAULT_TIMEOUT = 60 * 1000;

    private PowerSaveUtil() {
    }

    /** The system's screen-off time in milliseconds. */
    public static int readCurrentState(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,
                SYSTEM_DEFAULT_TIMEOUT);
    }

    /** The reader's screen-off time in milliseconds, 0 where the reader keeps the system's. */
    public static int getConfiguredState() {
        if (ApplicationInit.app == null) {
            return 0;
        }
        return ApplicationInit.app.getSharedPreferences(SettingManager.PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_SCREEN_OFF_TIME, 0);
    }

    /** Sets the reader's time while reading, where one is configured and differs from the saved one. */
    public static void applyState(Context context, int configured, int saved) {
        if (configured > 0 && configured != saved) {
            writeTimeout(context, configured);
        }
    }

    /** Puts back the system's time saved by readCurrentState. */
    public static void restoreState(Context context, int saved) {
        if (saved > 0 && readCurrentState(context) != saved) {
            writeTimeout(context, saved);
        }
    }

    private static void writeTimeout(Context context, int timeout) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            return;
        }
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
    }
}
