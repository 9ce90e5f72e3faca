package storage;

import android.content.Context;

import com.tormelin.ApplicationInit;

/**
 * The app's settings store, as the callers in this package's name reach it: the default store of
 * {@link prefs.PreferenceManager}.
 */
public final class PreferenceManager {
    private PreferenceManager() {
    }

    public static prefs.PreferenceManager getPreferences() {
        return prefs.PreferenceManager.getDefault();
    }

    public static Preferences get(String name) {
        return new Preferences(name);
    }

    /**
     * Starts reading the store of the name given in the background (Android reads a preferences
     * file on its own thread from the first ask), so its first use does not wait for the disk.
     */
    public static void preload(String name) {
        ApplicationInit.appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void touch(String name) {
        preload(name);
    }
}
