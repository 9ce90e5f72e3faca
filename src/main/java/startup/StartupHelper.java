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
}
