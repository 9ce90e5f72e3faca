/*
 * Opens the app's private preferences file, named by ApplicationInit.PREFS_NAME, through the
 * application context and wraps it in a new Preferences on each call.
 */
package app.prefs;

import android.content.Context;

import com.tormelin.ApplicationInit;

public final class PreferenceManager {
    private PreferenceManager() {
    }

    /**
     * The app's own preferences file.
     */
    public static Preferences getDefault() {
        return new Preferences(ApplicationInit.appContext.getSharedPreferences(ApplicationInit.PREFS_NAME, Context.MODE_PRIVATE));
    }
}
