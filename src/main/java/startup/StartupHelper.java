package startup;

import android.content.Context;

import com.tormelin.ApplicationInit;

public class StartupHelper {
    public static final String PREFS_NAME = "startup";
    public static final String KEY_USER_ID = "userId";

    /**
     * Records the account the app now runs under, for the next start.
     */
    public static void registerUser(long userId) {
        ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putLong(KEY_USER_ID, userId).apply();
    }

    /**
     * True once an account has been registered at a start on this device.
     */
    public static boolean isStartupDone() {
        return ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .contains(KEY_USER_ID);
    }
}
