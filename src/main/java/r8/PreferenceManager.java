package r8;

import android.content.Context;

import com.tormelin.ApplicationInit;

/**
 * Hands out the app's settings stores by name.
 */
public final class PreferenceManager {
    private PreferenceManager() {
    }

    public static Preferences getPreferences(String name) {
        return new Preferences(ApplicationInit.appContext.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
